-- the file hub's transfer log row of the example file (J103 reads who sent it), and a PSR file that came back for it before the file
-- was ready (J106 re-injects it): put target/filearea/PSH_PSR/in/PSR_ILF0021_1.xml in place first
MERGE INTO PH_LINK_CHANNEL_TRANSFER_LOG (FILE_NAME, USERID, STARTTIME, FILE_SIZE, CHANNEL) KEY (FILE_NAME)
  VALUES ('ACMECORP.20250106100000.F00000000000000000000000021.MT101.P.dat.S.1', 'ACMEUSER1', TIMESTAMP '2025-01-06 10:00:05.250', 2048, 'PSH_MT101');
MERGE INTO PH_CHANNEL_MASTER (CHANNEL_ID, CHANNEL_NAME, INPUT_AREA, OUTPUT_AREA, TEMP_AREA, BACKUP_AREA, FILE_NAME_PATTERN) KEY (CHANNEL_ID)
  VALUES (15021, 'PSH_PSR', 'target/filearea/PSH_PSR/in', 'target/filearea/PSH_PSR/out', 'target/filearea/PSH_PSR/temp', 'target/filearea/PSH_PSR/backup', '*');
MERGE INTO GTB_PSR_FILE_DETAILS (CHANNEL_NAME, FILE_NAME, FILE_PATH) KEY (FILE_NAME) VALUES ('PSH_PSR', 'PSR_ILF0021_1.xml', 'target/filearea/PSH_PSR/in/');
