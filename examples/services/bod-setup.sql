-- the A2A and SWIFT transfers booked as CBX-A2A-0001 and CBX-103-0001 (workitems 1001, 1002) waiting in the warehouse (task 466, queue 4660)
-- for their value date
UPDATE OW_WORKITEM_INSTANCE SET TASKID = 466, QUEUEID = 4660, STATUS = 'WAREHOUSED' WHERE WORKITEMID IN (1001, 1002);
