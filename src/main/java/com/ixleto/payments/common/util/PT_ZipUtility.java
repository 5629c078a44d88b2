/*
 * Collects the document image paths for a work item and packs files into an archive. copyImage
 * looks up the ABSTRACT_ID values for a work item, calls GetImage.getImage for each one and
 * returns the paths that are not XML. createZipFile filters a list of paths and hands them to
 * createZip, which streams each file into a ZipOutputStream through zipFile. genarateFileName
 * builds a timestamped output name. Failures are logged; createZip and createZipFile report them
 * by returning null, while copyImage rethrows them as SQLException.
 */
package com.ixleto.payments.common.util;

import com.ixleto.imaging.api.GetImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PT_ZipUtility {

	private static PT_Logger mPtLog = PT_Logger.getInstance(PT_ZipUtility.class
			.getName());
	private static boolean isDebugEnabled = mPtLog.isDebugEnabled();

	static {
		mPtLog.debug("inside Static Method of  mPreProcessing oh NACH Debit Mandate....");
	}

	public List copyImage(BigDecimal pWorkitemId, String pOutputFilePath)
			throws SQLException {
		mPtLog.debug("Inside copyImage method");
		Connection objConn = null;
		PreparedStatement objStmt = null;
		ResultSet objRS = null;
		String lQuery = null;
		Long lAbstractId = null;
		GetImage lObjGetImg = null;
		String lRetValue = null;
		String lFilePath = null;
		String lFileName = null;
		int lIndex = 0;
		List lFilesList = null;
		List<String> lStrList = new ArrayList<String>();

		try {
			lQuery = "SELECT ABSTRACT_ID FROM TB_DOCUMENT_DATA WHERE WORKITEMID =?";
			objConn = PT_DatabaseUtil.mGetConnection();
			objStmt = objConn.prepareStatement(lQuery);

			objStmt.setBigDecimal(1, pWorkitemId);

			objRS = objStmt.executeQuery();

			lObjGetImg = new GetImage();
			lFilesList = new ArrayList();

			while (objRS.next()) {
				lAbstractId = objRS.getLong("ABSTRACT_ID");
				mPtLog.debug("lAbstractId " + lAbstractId);

				lRetValue = lObjGetImg.getImage(pOutputFilePath, lAbstractId);
				mPtLog.debug("lRetValue " + lRetValue);
				// The returned path is split at its last '/'; with no '/', lIndex is -1, so
				// lFilePath is "" and lFileName is the whole string. Names containing lower-case
				// "xml" anywhere are left out of the result.
				lIndex = lRetValue.lastIndexOf("/");
				lFilePath = lRetValue.substring(0, lIndex + 1);
				lFileName = lRetValue.substring(lIndex + 1);

				mPtLog.fatal("lFilePath " + lFilePath + " lFileName: "
						+ lFileName);
				if (!(lFileName.contains("xml") == true)) {
					lFilesList.add(lRetValue);
				}
				mPtLog.fatal("lFilesList " + lFilesList);

			}
		} catch (Exception e) {
			mPtLog.fatal("Error in method copyImage ", e);
			// Every failure, including those that are not SQL errors, is rethrown as SQLException
			// with the cause attached.
			throw new SQLException("Error in method copyImage", e);
		} finally {
			PT_DatabaseUtil.mCloseResources(objStmt, objRS, objConn);
		}
		return lFilesList;
	}

	public String createZip(File output, List<File> sources) {

		ZipOutputStream zipOut = null;
		boolean lSuccess = true;

		try {

			mPtLog.fatal("Packaging to:: " + output.getName());
			zipOut = new ZipOutputStream(new FileOutputStream(output));
			zipOut.setLevel(Deflater.DEFAULT_COMPRESSION);

			for (File source : sources) {
				// Entries are named by file name only, so two sources with the same name make
				// putNextEntry throw a ZipException; zipFile rethrows it and the catch here makes
				// the result null.
				zipFile(zipOut, source);
			}

			zipOut.flush();

		} catch (Exception e) {
			mPtLog.fatal("Error in method createZip ", e);
			lSuccess = false;
		} finally {
			try {
				if (zipOut != null) {
					zipOut.close();
				}
			} catch (IOException e) {

				mPtLog.fatal("Error in method createZip ", e);
				lSuccess = false;
			}
		}

		// The result is either "SUCCESS" or null, never an error message.
		return lSuccess ? "SUCCESS" : null;
	}

	public static void zipFile(ZipOutputStream zos, File file) {

		FileInputStream fis = null;

		try {

			mPtLog.fatal("Compressing:: " + file.getName());
			zos.putNextEntry(new ZipEntry(file.getName()));
			fis = new FileInputStream(file);
			// The file is copied in 4092-byte chunks, and one '.' is printed to standard output
			// for each chunk.
			byte[] buffer = new byte[4092];
			int byteCount = 0;
			while ((byteCount = fis.read(buffer)) != -1) {
				zos.write(buffer, 0, byteCount);
				System.out.print('.');
				System.out.flush();
			}

		} catch (Exception e) {
			mPtLog.fatal("Error in method zipFile ", e);
			throw new IllegalStateException("Error in method zipFile", e);
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}

			} catch (IOException e) {

				mPtLog.fatal("Error in finally method zipFile ", e);
			}

			// closeEntry runs on both the normal and the failure path; an earlier failure still
			// reaches createZip as IllegalStateException.
			try {
				if (zos != null) {
					zos.closeEntry();
				}
			} catch (IOException e) {

				mPtLog.fatal("Error in finally method zipFile ", e);
			}
		}
	}

	public static String genarateFileName(String strFileName, String option) {

		Date d = new Date();
		Timestamp timeStmp = new Timestamp(d.getTime());
		String strTimeStamp = timeStmp.toString();
		mPtLog.fatal("time stamp in string formate::" + strTimeStamp);
		// Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff. Cutting at the last '.' drops
		// the fraction, and the replacements give yyyy-mm-dd-hh.mm.ss, so prefix "OUT_" with
		// option "zip" yields OUT_NACH_yyyy-mm-dd-hh.mm.ss.zip.
		int i = strTimeStamp.lastIndexOf(".");
		strTimeStamp = strTimeStamp.substring(0, i);

		strTimeStamp = strTimeStamp.replace(" ", "-");
		strTimeStamp = strTimeStamp.replace(":", ".");

		strFileName = strFileName + "NACH_" + strTimeStamp + "." + option;
		return strFileName;

	}

	public String createZipFile(String strFileType, List fileList,
			String strOutFolderPath, String strInFolderPath) {
		String zipResult = null;
		try {

			strFileType = strFileType.toLowerCase();
			mPtLog.fatal("file type::::" + strFileType);

			// Only rar, tar or zip, in any case, are accepted, and any other type returns null.
			// Whatever the type, createZip writes a ZIP stream, and the type only sets the file
			// extension.
			if (strFileType.equals("rar") || strFileType.equals("tar")
					|| strFileType.equals("zip")) {

				// Replace the .xml extension with the archive type
				if (strOutFolderPath.contains(".xml")) {

					strOutFolderPath = strOutFolderPath.replace(".xml", "."
							+ strFileType);

				}

				String str_zip_name = strOutFolderPath;
				List file_list = new ArrayList();
				mPtLog.fatal("File List Size:" + fileList.size()
						+ ":::File names :::" + fileList);

				if (fileList != null) {

					for (int i = 0; i < fileList.size(); i++) {
						strInFolderPath = (String) fileList.get(i);
						mPtLog.fatal("Input file name with pathj:"
								+ strInFolderPath);

						// Paths containing ".done" are skipped. Every element must be a String, or
						// the cast throws and the method returns null.
						int index = strInFolderPath.indexOf(".done");
						mPtLog.fatal("Index value:::" + index);
						if (index == -1) {
							file_list.add(new File(strInFolderPath));
						}

					}

					zipResult = PT_ZipUtility.this.createZip(new File(
							str_zip_name), file_list);

				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

		return zipResult;
	}

}
