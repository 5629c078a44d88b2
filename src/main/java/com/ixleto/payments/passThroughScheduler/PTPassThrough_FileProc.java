package com.ixleto.payments.passThroughScheduler;

import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.scheduler.PHJob;
import com.ixleto.payments.common.ADIBConstants;
import com.ixleto.payments.common.ADIBQuery;
import com.ixleto.payments.common.util.PT_DatabaseUtil;
import com.ixleto.payments.common.util.PT_Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Scheduled job. It copies each file in the shared folder to the incoming folder of the customer's
 * channel. Unless it is a control file, it also copies it to the channel's outgoing folder. It
 * then deletes the source.
 */
public class PTPassThrough_FileProc extends PHJob
{

	/**
	 * get the instance of PT_Logger.
	 *
	 */
	PT_Logger mLog = PT_Logger.getInstance(PTPassThrough_FileProc.class
			.getName());

	/** Base File Area path. */
	String lBaseFileArea = ADIBConstants.BASEFILEAREA;

	/** shared incoming messages Source file path. */
	String lSharedFilePath = lBaseFileArea + ADIBConstants.SHAREDFOLDER + "/";
	/** msg type path. */
	String lNoChannelFound = ADIBConstants.MT9XX_CHANNEL_PATH;

	/**
	 * The method that will be called from the Scheduler.
	 *
	 * @throws IPSHException
	 *             the iPSH exception
	 */
	@Override
	public void execute() throws IPSHException
	{
		Connection lConn = null;
		try
		{
			// One connection serves every lookup in the run and is closed in the finally block.
			lConn = PT_DatabaseUtil.mGetConnection();
			// Method to create a file in destination channel folder.
			getFile(lConn);
		}
		catch (Exception Ex)
		{
			mLog.fatal("Exception in execute method of PTPassThrough_FileProc");
			Ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (lConn != null)
					PT_DatabaseUtil.mCloseResources(lConn);
			}
			catch (Exception Ex)
			{
				mLog.fatal("Exception while closing connection in execute method of  PTPassThrough_FileProc");
				Ex.printStackTrace();
			}
		}
	}

	/**
	 * getFile picks files from the shared folder.
	 * 
	 */
	public void getFile(Connection pConn)
	{
		String lFileName = null;
		File lFolder = new File(lSharedFilePath);
		try
		{
			// List all the entries of the shared folder.
			File[] lFileList = lFolder.listFiles();
			// listFiles returns null if the folder is missing or unreadable. The resulting
			// exception is caught below and no file is processed. A failure on one file is caught
			// inside getChannel, so the loop goes on.
			for (int i = 0; i < lFileList.length; i++)
			{
				// Only files are processed.
				if (lFileList[i].isFile())
				{
					lFileName = lFileList[i].getName();
					getChannel(lFileList[i], pConn);
				}
			}
		}
		catch (Exception Ex)
		{
			mLog.fatal("Exception in getFile of PTPassThrough_FileProc");
			Ex.printStackTrace();
		}
	}

	/**
	 * Used to get the channel path.
	 * 
	 */
	public void getChannel(File pFile, Connection pConn)
	{
		String lFileName = null;
		String lAccountNumber = null;
		String lCIFId = null;
		String lInChannelPath = null;
		String lOutChannelPath = null;
		String lChannelPath = null;
		try
		{
			lFileName = pFile.getName();
			// Extract the account number between the first two underscores.
			lAccountNumber = lFileName.substring(lFileName.indexOf("_") + 1);
			lAccountNumber = lAccountNumber.substring(0,
					lAccountNumber.indexOf("_"));
			// Get Customer Id.
			lCIFId = getCIFId(lAccountNumber, pConn);
			// Get respective Channel.
			if (lCIFId != null && !lCIFId.isEmpty())
			{
				// A missing CIF id or an empty channel both fall back to lNoChannelFound.
				lChannelPath = getChannelFromCIF(lCIFId, pConn);
				if (lChannelPath == null || lChannelPath.isEmpty())
				{
					lChannelPath = lNoChannelFound;
				}
			}
			else
			{
				lChannelPath = lNoChannelFound;
			}
			// Derive the incoming and outgoing folders of the channel.
			lInChannelPath = lChannelPath;
			// The channel path must contain INCOMINGFOLDER, or substring throws. The outgoing path
			// is everything before its last occurrence, plus OUTGOINGFOLDER and "/". The incoming
			// path is used as it is, so it must end with a separator because the file name is
			// appended directly.
			lOutChannelPath = lChannelPath.substring(0,
					lChannelPath.lastIndexOf(ADIBConstants.INCOMINGFOLDER));
			lOutChannelPath = lOutChannelPath + ADIBConstants.OUTGOINGFOLDER
					+ "/";
			// Move the file to the channel folders.
			moveFileToChannel(pFile, lInChannelPath, lOutChannelPath);
		}
		catch (Exception Ex)
		{
			mLog.fatal("Exception in getChannel method of PTPassThrough_FileProc");
			Ex.printStackTrace();
		}
	}

	/**
	 * This method is used to get the CIF id for an account number.
	 *
	 * @param pAccNumber
	 *            the p acc number
	 * @return the cif id
	 */
	public String getCIFId(String pAccNumber, Connection pConn)
	{
		String lStrQuery = null;
		PreparedStatement lPstmnt = null;
		ResultSet lRs = null;
		int lCounter = 1;
		String lCIFId = null;
		try
		{
			if (pConn != null)
			{
				lStrQuery = ADIBQuery.GET_MT940_CIF;
				lPstmnt = pConn.prepareStatement(lStrQuery);
				lPstmnt.setString(lCounter++, pAccNumber);
				lRs = lPstmnt.executeQuery();
				// If several rows match, the last one read wins. With no rows null is returned,
				// which leads to the fallback channel.
				while (lRs.next())
				{
					// Using getString(1) as CIFID:S for an Account. Should be
					// one.
					lCIFId = lRs.getString(1);
				}
			}
			else
			{
				mLog.fatal("Connection not found");
			}
		}
		catch (Exception Ex)
		{
			mLog
					.fatal("Exception while extracting CIF Id from account number in getCIFId method of PTPassThrough_FileProc");
			Ex.printStackTrace();
			// The rethrown exception is caught in getChannel, so the file is left where it is.
			throw new RuntimeException(Ex);
		}
		finally
		{
			try
			{
				if (lRs != null)
				{
					lRs.close();
				}
				if (lPstmnt != null)
				{
					lPstmnt.close();
				}
			}
			catch (Exception Ex)
			{
				mLog.fatal("Exception while closing resources in finally of getCIFId");
			}
		}
		return lCIFId;
	}

	/**
	 * This method is used to get the MT9XX channel of the customer.
	 *
	 * @param pCIFId
	 *            the p cif id
	 * @return the channel from cif
	 */
	public String getChannelFromCIF(String pCIFId, Connection pConn)
	{
		String lStrQuery = null;
		PreparedStatement lPstmnt = null;
		ResultSet lRs = null;
		int lCounter = 1;
		String lChannelName = null;
		try
		{
			if (pConn != null)
			{
				lStrQuery = ADIBQuery.GET_CHANNEL_QUERY_PT1
						+ ADIBConstants.LIKEMT9XXCHANNEL
						+ ADIBQuery.GET_CHANNEL_QUERY_PT2;
				lPstmnt = pConn.prepareStatement(lStrQuery);
				lPstmnt.setString(lCounter++, pCIFId);
				lRs = lPstmnt.executeQuery();
				while (lRs.next())
				{
					// The last row read is used.
					lChannelName = lRs.getString(1);
				}
			}
			else
			{
				mLog.fatal("Connection not found");
			}
		}
		catch (Exception Ex)
		{
			mLog.fatal("Exception in getting channel for customer");
			Ex.printStackTrace();
			throw new RuntimeException(Ex);
		}
		finally
		{
			try
			{
				if (lRs != null)
				{
					lRs.close();
				}
				if (lPstmnt != null)
				{
					lPstmnt.close();
				}
			}
			catch (Exception Ex)
			{
				mLog.fatal("Excpetion while closing resources in getChannelFromCIF");
				Ex.printStackTrace();
			}
		}
		return lChannelName;
	}

	/**
	 * This method is used move file to respective channel folder.
	 *
	 * @param pFile
	 *            the p file
	 * @param pInFilePath
	 *            the p in file path
	 * @param pOutPath
	 *            the p out path
	 */
	public void moveFileToChannel(File pFile, String pInFilePath,
			String pOutPath)
	{
		InputStream input = null;
		OutputStream lIncomingStreamReader = null;
		OutputStream lOutgoingStreamReader = null;
		String lFileName = null;
		boolean lCtrlFileFlag = false;
		try
		{
			lFileName = pFile.getName();
			// Control files are copied to the incoming folder only.
			lCtrlFileFlag = lFileName.contains("done");
			input = new FileInputStream(pFile);
			lIncomingStreamReader = new FileOutputStream(pInFilePath
					+ pFile.getName());
			if (!lCtrlFileFlag)
				lOutgoingStreamReader = new FileOutputStream(pOutPath
						+ pFile.getName());
			// Each chunk is written to the incoming copy and, for data files, also to the outgoing
			// copy.
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0)
			{
				lIncomingStreamReader.write(buf, 0, bytesRead);
				if (!lCtrlFileFlag)
					lOutgoingStreamReader.write(buf, 0, bytesRead);
			}
			input.close();
			// The source is deleted only after the whole copy finished without an exception. If
			// deletion fails, the file stays and is copied again on the next run.
			pFile.delete();
		}
		catch (Exception Ex)
		{
			mLog.fatal("Exception while moving file to destination channel");
			Ex.printStackTrace();
		}
		finally
		{
			try
			{
				if (input != null)
					input.close();
				if (lIncomingStreamReader != null)
					lIncomingStreamReader.close();
				if (lOutgoingStreamReader != null)
					lOutgoingStreamReader.close();
			}
			catch (Exception Ex)
			{
				mLog.fatal("Exception while closing streams in moveFileToChannel");
			}
		}
	}
}
