/* Stand-in for the platform's com.ixleto.workflow.entity.WorkitemObject: the workflow item (one payment or one file) that the engine
   hands to each stage: its ids, where it stands (task, queue), its context and its attribute table. A plain bean; the host runner
   loads it from OW_WORKITEM_INSTANCE. */
package com.ixleto.workflow.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Hashtable;

public class WorkitemObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private BigDecimal wId;
    private int itemTypeId;
    private String itemTypeLabel;
    private int productId;
    private int processId;
    private String process = "";  // never null: stages put it into Hashtables (PROCESS_NAME)
    private int taskId;
    private int queueId;
    private int sourceTaskId;
    private int sourceQueueId;
    private String sourceCode;
    private String branchCode;
    private String countryCode;
    private String entityId;
    private String channel;
    private String langCode;
    private String user;
    private String event;
    private int applId;
    private String applName;
    private int operationId;
    private Timestamp businessDate;
    private Timestamp userDate;
    private Hashtable attrTable = new Hashtable();

    public BigDecimal getWId() { return wId; }
    public void setWId(BigDecimal pId) { wId = pId; }
    public int getItemTypeId() { return itemTypeId; }
    public void setItemTypeId(Integer pId) { itemTypeId = pId == null ? 0 : pId; }
    public String getItemTypeLabel() { return itemTypeLabel; }
    public void setItemTypeLabel(String pLabel) { itemTypeLabel = pLabel; }
    public int getProductId() { return productId; }
    public void setProductId(Integer pId) { productId = pId == null ? 0 : pId; }
    public int getProcessId() { return processId; }
    public void setProcessId(Integer pId) { processId = pId == null ? 0 : pId; }
    public String getProcess() { return process; }
    public void setProcess(String pProcess) { process = pProcess; }
    public int getTaskId() { return taskId; }
    public void setTaskId(Integer pId) { taskId = pId == null ? 0 : pId; }
    public int getQueueId() { return queueId; }
    public void setQueueId(Integer pId) { queueId = pId == null ? 0 : pId; }
    public int getSourceTaskId() { return sourceTaskId; }
    public void setSourceTaskId(Integer pId) { sourceTaskId = pId == null ? 0 : pId; }
    public int getSourceQueueId() { return sourceQueueId; }
    public void setSourceQueueId(Integer pId) { sourceQueueId = pId == null ? 0 : pId; }
    public String getSourceCode() { return sourceCode; }
    public void setSourceCode(String pCode) { sourceCode = pCode; }
    public String getBranchCode() { return branchCode; }
    public void setBranchCode(String pCode) { branchCode = pCode; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String pCode) { countryCode = pCode; }
    public String getEntityId() { return entityId; }
    public void setEntityId(String pId) { entityId = pId; }
    public String getChannel() { return channel; }
    public void setChannel(String pChannel) { channel = pChannel; }
    public String getLangCode() { return langCode; }
    public void setLangCode(String pCode) { langCode = pCode; }
    public String getUser() { return user; }
    public void setUser(String pUser) { user = pUser; }
    public String getEvent() { return event; }
    public void setEvent(String pEvent) { event = pEvent; }
    public void setApplId(Integer pId) { applId = pId == null ? 0 : pId; }
    public void setApplName(String pName) { applName = pName; }
    public void setOperationId(int pId) { operationId = pId; }
    public Timestamp getBusinessDate() { return businessDate; }
    public void setBusinessDate(Timestamp pDate) { businessDate = pDate; }
    public void setUserDate(Timestamp pDate) { userDate = pDate; }
    public Hashtable getAttrTable() { return attrTable; }
    public void setAttrTable(Hashtable pTable) { attrTable = pTable; }

    @Override
    public String toString()
    {
        return "WorkitemObject[" + wId + ", product " + itemTypeId + ", task " + taskId + ", queue " + queueId + "]";
    }
}
