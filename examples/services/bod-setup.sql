-- the SWIFT transfer booked as CBX-103-0001 (workitem 1002) waiting in the warehouse (task 466, queue 4660) for its value date
UPDATE OW_WORKITEM_INSTANCE SET TASKID = 466, QUEUEID = 4660, STATUS = 'WAREHOUSED' WHERE WORKITEMID = 1002;
