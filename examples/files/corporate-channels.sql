-- the corporate's channels (folders under target/filearea): files arrive on PSH_PAIN001 / PSH_MT101, responses go to the PAN channel's
-- outgoing folder, MT9xx statements to its MT940 channel; IPS_INCOMING takes the downstream system's ACK/NACK/PSR files; the
-- customer holds the account the statements name
MERGE INTO PH_CHANNEL_MASTER (CHANNEL_ID, CHANNEL_NAME, INPUT_AREA, OUTPUT_AREA, TEMP_AREA, BACKUP_AREA, FILE_NAME_PATTERN, CUSTOMER_ID) KEY (CHANNEL_ID) VALUES
  (9201, 'PSH_PAIN001', 'PSH_PAIN001/incoming', NULL, NULL, NULL, '*', 'CIF0001'), (9202, 'PSH_MT101', 'PSH_MT101/incoming', NULL, NULL, NULL, '*', 'CIF0001'),
  (9203, 'PAN_ACME', 'ACME/incoming', 'ACME/outgoing', NULL, NULL, '*', 'CIF0001'),
  (9204, 'MT940_ACME', 'MT940_ACME/incoming/', 'MT940_ACME/outgoing/', NULL, NULL, '*', 'CIF0001'),
  (9205, 'IPS_INCOMING', 'IPS/incoming', NULL, 'IPS/temp', 'IPS/backup', '*_*.xml', NULL);
MERGE INTO GTB_ACC_OWNERSHIP (ACCOUNT_NO, CUSTOMER_ID, COMPANY_ID) KEY (ACCOUNT_NO) VALUES ('AE070331234567890123456', 'CIF0001', 'ACME01');
