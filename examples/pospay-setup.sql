-- the upload record of the issued-cheque file (J73 writes it) and the customer's positive pay subscription (answers within 0 hours, default NOPAY)
INSERT INTO PT_FILEUPLOAD_DETAILS (FILE_NAME, REFERENCE_NUM) VALUES ('pospay-issued-0601.csv', 'UPL-0601');
MERGE INTO POSPAY_SUBSCRIPTION KEY (CUSTOMER_ID) VALUES ('CUST-PP-1', 'ACTIVE', 0, 'NOPAY');
