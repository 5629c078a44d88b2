/*
 * Holds one exception definition as PT_ExceptionDAO reads it, along with tagName, refNo, batchId,
 * stageId and interfaceId, which the DAO never fills. Beyond getters and setters it gives a
 * readable string, a flat list of string fields and a shallow copy.
 */
package com.ixleto.payments.exception;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class PT_ExceptionDTO implements Cloneable
{
    private String id;
    private String desc;
    private String catId;
    private String langCode;
    /**
     * Set by the DAO from IS_OVERRIDABLE, true only when the column is exactly "Y".
     */
    private boolean isOverridable;
    private String overrideId;
    private boolean isRepairable;
    private String isoReasonCode;
    private String isoReasonDesc;
    /**
     * Holds the MAKER_ID column; its getter and setter keep this spelling.
     */
    private String markerId;
    private Date makerDate;
    private String authoriserId;
    private Date authorisedDate;
    /**
     * On a DTO fresh from the DAO this and the other fields not read from the table stay null, and
     * stageId stays 0.
     */
    private String tagName;
    private String refNo;
    /**
     * The setter and getter store and return the list itself, so changes made through either are
     * seen by every holder of the DTO.
     */
    private List<Integer> productIds;

    private String batchId;
    private int stageId;
    private List<String> interfaceId;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getCatId() {
        return catId;
    }
    public void setCatId(String catId) {
        this.catId = catId;
    }
    public String getLangCode() {
        return langCode;
    }
    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }
    public String getOverrideId() {
        return overrideId;
    }

    public void setOverrideId(String overrideId) {
        this.overrideId = overrideId;
    }

    public boolean isOverridable() {
        return isOverridable;
    }

    public void setOverridable(boolean isOverridable) {
        this.isOverridable = isOverridable;
    }

    public boolean isRepairable() {
        return isRepairable;
    }

    public void setRepairable(boolean isRepairable) {
        this.isRepairable = isRepairable;
    }

    public String getIsoReasonCode() {
        return isoReasonCode;
    }
    public void setIsoReasonCode(String isoReasonCode) {
        this.isoReasonCode = isoReasonCode;
    }
    public String getMarkerId() {
        return markerId;
    }
    public void setMarkerId(String markerId) {
        this.markerId = markerId;
    }
    public Date getMakerDate() {
        return makerDate;
    }
    public void setMakerDate(Date makerDate) {
        this.makerDate = makerDate;
    }
    public String getAuthoriserId() {
        return authoriserId;
    }
    public void setAuthoriserId(String authoriserId) {
        this.authoriserId = authoriserId;
    }
    public Date getAuthorisedDate() {
        return authorisedDate;
    }
    public void setAuthorisedDate(Date authorisedDate) {
        this.authorisedDate = authorisedDate;
    }

    public List<Integer> getProductIds() {
        return productIds;
    }
    public void setProductIds(List<Integer> productIds) {
        this.productIds = productIds;
    }
    public List<String> getInterfaceId() {
        return interfaceId;
    }

    public void setInterfaceId(List<String> interfaceId) {
        this.interfaceId = interfaceId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

     public String getIsoReasonDesc() {
        return isoReasonDesc;
    }

    public void setIsoReasonDesc(String isoReasonDesc) {
        this.isoReasonDesc = isoReasonDesc;
    }

    /**
     * Prints every field except batchId and stageId; dates and lists appear through their own
     * toString.
     */
    public String toString() {
        return "PT_ExceptionDTO [id=" + id + ", desc=" + desc + ", catId=" + catId + ", langCode=" + langCode +
            ", isOverridable=" + isOverridable + ", overrideId=" + overrideId + ", isRepairable=" + isRepairable +
            ", isoReasonCode=" + isoReasonCode + ", isoReasonDesc=" + isoReasonDesc + ", markerId=" + markerId +
            ", makerDate=" + makerDate + ", authoriserId=" + authoriserId + ", authorisedDate=" + authorisedDate +
            ", tagName=" + tagName + ", refNo=" + refNo + ", productIds=" + productIds
            + ", interfaceId=" + interfaceId + "]";
    }

   /**
    * Returns fourteen entries in a fixed order, id at index 0 through batchId at index 13; dates,
    * productIds, interfaceId and stageId are left out, and null fields become null entries.
    */
   public ArrayList toList() {
        ArrayList<String> al = new ArrayList<String>();
        al.add(id);
        al.add(desc);
        al.add(catId);
        al.add(langCode);
        // String concatenation turns each boolean into "true" or "false".
        al.add(isOverridable+"");
        al.add(overrideId);
        al.add(isRepairable+"");
        al.add(isoReasonCode);
        al.add(isoReasonDesc);
        al.add(markerId);
        al.add(authoriserId);
        al.add(tagName);
        al.add(refNo);
        al.add(batchId);
        return al;
    }

    /**
     * Object.clone copies field by field, so the copy shares productIds, interfaceId and the Date
     * objects with the original; editing a list on one shows on the other.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Since this class implements Cloneable, super.clone does not throw here and the copy
            // is always returned.
            return null;
        }
    }

    public String getBatchId() {
        return batchId;
    }
    public void setBatchId(String lBatchId) {
        this.batchId = lBatchId;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }
}
