/*
 * Signs outgoing payment files into an XML envelope and checks the signature on incoming
 * envelopes, with zip helpers for the payloads. Inbound, processInwardMessage parses the envelope
 * with XStream and Base64-decodes its content, signature and certificate. It then runs the
 * certificate checks turned on in props, verifies the signature with the certificate's public key,
 * and writes the content into the channel's input area. Outbound, processOutputMessage reads a zip
 * file's bytes and signs them with the "bank" keystore entry. It then serializes content,
 * signature and certificate as a PT_Envelope into the channel's output area. Both entry points
 * call initialize first and return either a path String or the caught Exception.
 */
package com.ixleto.payments.common.util;

import com.ixleto.ipsh.channel.FileMessageSender;
import com.ixleto.ipsh.exception.IPSHException;
import com.ixleto.ipsh.maintenance.channel.dao.ChannelMasterDAO;
import com.ixleto.ipsh.maintenance.channel.dto.ChannelMasterDTO;
import com.ixleto.payments.common.PT_MessageConstants;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.util.Base64;

public class PT_MessageHandler
{
	/**
	 * Shared by every method that reads configuration. A missing key makes getProperty return
	 * null, so the chained equalsIgnoreCase or toCharArray call throws NullPointerException, which
	 * the entry points catch and return.
	 */
	public static Properties props = null;
	static{
		props = PT_MessageConstants.p;
	}
	
	/**
	 * Returns the written file path on success, or the Exception itself on any failure, so callers
	 * must test the result's type. channelHash picks the ChannelMasterDAO row that supplies the
	 * input area.
	 */
	public static Object processInwardMessage(String filename,int channelHash)
	{
		initialize();
		
		XStream xstream = new XStream(new StaxDriver());
		ChannelMasterDTO channelMasterDTO = null;
		File fl = null;
		try
		{
			String xml = readFile(filename);
			xstream.alias("PT_Envelope", PT_Envelope.class);
			// Registers PT_Envelope as a type XStream may build from the XML.
			xstream.allowTypes(new Class[] {PT_Envelope.class});
			PT_Envelope obj = (PT_Envelope) xstream.fromXML(xml);	
			
			// readFile joins lines without terminators, and the MIME decoder also skips line
			// breaks. Either way, the 76-character wrapping added by processOutputMessage's MIME
			// encoder does not break decoding.
			byte[] orgContent = Base64.getMimeDecoder().decode(obj.getOrgContent());
			byte[] signature = Base64.getMimeDecoder().decode(obj.getSignature());
			
			// The envelope carries bare Base64 DER. Adding the PEM header and footer lets
			// CertificateFactory parse it as text.
			String decodedCertificate = "-----BEGIN CERTIFICATE-----\n"+obj.getCertificate()+"\n-----END CERTIFICATE-----";
			
			InputStream inStream = new ByteArrayInputStream(decodedCertificate.getBytes());
	        CertificateFactory cf = CertificateFactory.getInstance("X.509");
	        X509Certificate cert = (X509Certificate)cf.generateCertificate(inStream);
	        
	        // Each optional check runs only when its property equals TRUE in any letter case. Any
	        // other value skips the check.
	        if(props.getProperty("IN_CERT_DATE_VERIFY").equalsIgnoreCase("TRUE"))
	        {
	         	boolean b = PT_X509CertificateHandler.isDateValid(cert);
	         	if(!b)
	         	{
	         		throw new RuntimeException("Certificate Date Validation Failed");
	         	}
	        }
	        if(props.getProperty("IN_CERT_VERSION_VERIFY").equalsIgnoreCase("TRUE"))
			{
				// X509Certificate.getVersion yields 1 to 3, so an IN_CERT_VERSION of 3 accepts
				// only v3 certificates.
				if(cert.getVersion() != Integer.parseInt(props.getProperty("IN_CERT_VERSION")))
				{
					throw new RuntimeException("Invalid certificate Version");
				}
			}
	        if(props.getProperty("IN_CERT_THUMBPRINT_VERIFY").equalsIgnoreCase("TRUE"))
			{
	        	// The received certificate's digest must match the digest of the "client" entry in
	        	// the JKS truststore. Both digests use the same IN_CERT_THUMBPRINT_ALGO.
	        	String thumbPrint1 = PT_X509CertificateHandler.getDigest ( cert, props.getProperty("IN_CERT_THUMBPRINT_ALGO"));
				X509Certificate c = getCerificatefromStore(props.getProperty("IN_CERT__TRUSTSTORE_PATH"),"client","JKS");
				String thumbPrint2 = PT_X509CertificateHandler.getDigest(c,props.getProperty("IN_CERT_THUMBPRINT_ALGO"));
				
				if(!thumbPrint1.equals(thumbPrint2))
				{
					throw new RuntimeException("Invalid certificate thumbprint");
				}
				else
				{
					System.out.println("thumbPrint1 not equals with thumbPrint2");
				}
			}
	        if(props.getProperty("IN_CERT_TRUSTCHAIN_VERIFY").equalsIgnoreCase("TRUE"))
			{
	        	//in propety add trusted certificate path if trusted chain required to be checked
			}
	        if(props.getProperty("IN_CERT_CRL_VERIFY").equalsIgnoreCase("TRUE"))
			{
			}
	        
			//verify signature
			Signature verifySig1 = Signature.getInstance(cert.getSigAlgName());
			// The verification algorithm is the one the certificate itself was signed with (for
			// example SHA256withRSA). The sender must therefore sign the content with that same
			// algorithm, as processOutputMessage does.
			PublicKey pk1 = cert.getPublicKey();
			verifySig1.initVerify(pk1);
			verifySig1.update(orgContent);
			if(!verifySig1.verify(signature))
			{
				throw new RuntimeException("Signature verification failed");
			}
			
			// The channel is looked up only after the signature passes, so a rejected envelope
			// writes nothing.
			channelMasterDTO = (new ChannelMasterDAO()).getChannelById(channelHash);
			fl = new File(filename);
			// The input area and file name are joined with no separator, so the configured area
			// must end with one. For example, area "/in/" and file "/tmp/a.xml" give "/in/a.xml".
			writeFile(orgContent, channelMasterDTO.getInputArea()+""+fl.getName(),"IN");
			
			// For these two channel ids only, an empty companion file is also written, named after
			// the message plus the channel's control-file extension.
			if(channelHash == 487142118 || channelHash == 475440953)
			{
				writeFile("", channelMasterDTO.getInputArea()+"/"+fl.getName()+
																channelMasterDTO.getControlFileExtension());
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			return e;
		}
		return channelMasterDTO.getInputArea()+""+fl.getName();
	}
	
	
	/**
	 * messageText is the path of a zip file; readZipFile loads its raw bytes, which are what gets
	 * signed and embedded. Returns the output path, or the caught Exception.
	 */
	public static Object processOutputMessage(String messageText,int channelHash)
	{
		
		initialize();
		
		ChannelMasterDTO channelMasterDTO = null;
		String filename = null;
		try {
			byte[] orgByte = readZipFile(messageText);
			String orgContent = new String(Base64.getMimeEncoder().encodeToString(orgByte));
			
			 // The keystore is PKCS12. The private key uses the same password as the store itself.
			 KeyStore ks = getKeyStore(props.getProperty("IN_CERT__KEYSTORE_PATH"),"bank","pkcs12");
			 
			 X509Certificate cert = (X509Certificate) ks.getCertificate("bank");
			 PrivateKey privateKey = (PrivateKey)ks.getKey("bank",props.getProperty("IN_CERT__KEYSTORE_PASSWORD").toCharArray());			
			
			 // The algorithm comes from the "bank" certificate, matching how processInwardMessage
			 // picks the verification algorithm from the certificate it receives.
			 Signature dsa = Signature.getInstance(cert.getSigAlgName());   
			 dsa.initSign(privateKey );
			 dsa.update(orgByte);
			 byte[] signature = dsa.sign();
			 
			 
			 Signature verifySig1 = Signature.getInstance(cert.getSigAlgName());
			 PublicKey pk1 = cert.getPublicKey();
			 verifySig1.initVerify(pk1);
			 verifySig1.update(messageText.getBytes());
			 verifySig1.verify(signature);
			
			 // The MIME encoder wraps its output at 76 characters with CRLF. The inbound side
			 // accepts this because readFile and the MIME decoder both discard line breaks.
			 String ensignature = new String(Base64.getMimeEncoder().encodeToString(signature));
			 // The DER certificate is sent without PEM armour, which processInwardMessage adds
			 // back before parsing.
			 String encertificate = new String(Base64.getMimeEncoder().encodeToString(cert.getEncoded()));
					
			 XStream xstream = new XStream(new StaxDriver());
			 PT_Envelope env = new PT_Envelope();
			 env.setCertificate(encertificate);
			 env.setOrgContent(orgContent);
			 env.setSignature(ensignature);
			 // The alias makes the root element PT_Envelope, the name processInwardMessage maps
			 // back to the class.
			 xstream.alias("PT_Envelope", PT_Envelope.class);
			 String xml = xstream.toXML(env);
			
			 channelMasterDTO = (new ChannelMasterDAO()).getChannelById(channelHash);
			 HashMap fieldsMap = new HashMap<String, String>();
			 
			 filename = FileMessageSender.getFileName(channelMasterDTO.getFileNamePattern(), fieldsMap);
			 // When the pattern resolves to "*", the name becomes the current time in milliseconds
			 // as a digit string.
			 if(filename.equals("*"))
			 {
				 filename = (new Date()).getTime()+"";
			 }
				 
			 writeFile(xml, channelMasterDTO.getOutputFileArea()+"/"+filename);
		} catch (Exception e) {
			e.printStackTrace();
			return e;
		}
		return channelMasterDTO.getOutputFileArea()+filename;
	}
	
	/**
	 * Line terminators are dropped, so a multi-line file comes back as one line. The builder is
	 * pre-sized to the file's byte length.
	 */
	private static String readFile( String pathname ) throws Exception
	{

	    File file = new File(pathname);
	    StringBuilder fileContents = new StringBuilder((int)file.length());
	    Scanner scanner = new Scanner(file);
	    try {
	      while(scanner.hasNextLine()) {        
	        fileContents.append(scanner.nextLine());
	      }
	      return fileContents.toString();
	    } finally {
	      scanner.close();
	    }
	  }
	
	/**
	 * FileWriter replaces any existing file and encodes text with the platform default charset. An
	 * empty string leaves an empty file.
	 */
	private static void writeFile(String content,String path) throws Exception
	{
		     FileWriter fileWriter = null;
			 try {
				    File newTextFile = new File(path);
		 
				    fileWriter = new FileWriter(newTextFile);
				    fileWriter.write(content);
				    
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				} finally {
					try {	
						fileWriter.close();					
					} catch (Exception ex) {
						ex.printStackTrace();
						throw ex;
					}
				}
	}
	
	/**
	 * Opening the FileOutputStream creates the file, or truncates an existing one, before the
	 * bytes are written.
	 */
	private static void writeFile(byte [] orgContent,String path,String mode) throws Exception
	{
		    FileOutputStream fop = null;
			 try {
				    File newTextFile = new File(path);
				    fop = new FileOutputStream(newTextFile);
				 
					// if file doesnt exists, then create it
					if (!newTextFile.exists()) {
						newTextFile.createNewFile();
					}		
 
					fop.write(orgContent);
					fop.flush();
					fop.close();
					
				} catch (Exception ex) {
					ex.printStackTrace();
					throw ex;
				}
	}
	
	/**
	 * Trims the path and turns backslashes into forward slashes, so Windows-style paths from
	 * properties load. KeyStore.getCertificate returns null when the alias is absent.
	 */
	private static X509Certificate getCerificatefromStore(String filepath, String aliastock, String format) throws Exception
	{
		KeyStore p12 = KeyStore.getInstance(format);
		filepath = filepath.trim();
		filepath = filepath.replaceAll("\\\\", "/");
		
		p12.load(new FileInputStream(filepath), props.getProperty("IN_CERT__TRUSTSTORE_PASSWORD").toCharArray());
		return (X509Certificate) p12.getCertificate(aliastock);
	}
	
	/**
	 * Uses the same path normalisation as getCerificatefromStore but opens the store with
	 * IN_CERT__KEYSTORE_PASSWORD. The caller reads entries from the returned store.
	 */
	private static KeyStore getKeyStore(String filepath, String aliastock, String format) throws Exception
	{
		KeyStore p12 = KeyStore.getInstance(format);
		filepath = filepath.trim();
		filepath = filepath.replaceAll("\\\\", "/");
		p12.load(new FileInputStream(filepath), props.getProperty("IN_CERT__KEYSTORE_PASSWORD").toCharArray());
		return p12;
	}
	
	 /**
	  * Extracts every entry under outputFolder, creating parent folders as needed. Any
	  * IOException, including a path rejected by checkInside, is printed and stops the extraction
	  * without reaching the caller.
	  */
	 public void unZipIt(String zipFile, String outputFolder)
	 {		 
		 byte[] buffer = new byte[1024];		 
		 try
		 {
			 File folder = new File(outputFolder);
			 if(!folder.exists()){
				 folder.mkdir();
			 }
	     
			 ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
			 ZipEntry ze = zis.getNextEntry();
	     
			 while(ze!=null)
			 {
				 String fileName = ze.getName();
				 File newFile = new File(outputFolder + File.separator + fileName);
				 // An entry such as "../x" resolves outside outputFolder and is refused before any
				 // file is opened.
				 checkInside(newFile, outputFolder);
	        
				 //create all non exists folders
				 //else you will hit FileNotFoundException for compressed folder        
				 new File(newFile.getParent()).mkdirs();
	         
				 FileOutputStream fos = new FileOutputStream(newFile);             
	         
				 int len;
				 // ZipInputStream.read returns only the current entry's bytes and returns -1 at
				 // that entry's end, which ends this loop.
				 while ((len = zis.read(buffer)) > 0) {
					 fos.write(buffer, 0, len);
				 }
				 fos.close();   
				 ze = zis.getNextEntry();
			 }
	     
			 zis.closeEntry();
			 zis.close();
	     
		 } catch(IOException ex){
			 ex.printStackTrace(); 
		 }
	 }
	 
	 public static void initialize() {
	  // Security.addProvider does nothing when a provider with the same name is already installed,
	  // so calling this before every message does not stack providers.
	  Security.addProvider(new BouncyCastleProvider());
	 }
	 
	 /**
	  * The array is sized from the file's length, and the loop keeps reading until it is full,
	  * because a single read may return fewer bytes. A short file raises IOException, which is
	  * rethrown wrapped in RuntimeException.
	  */
	 private static byte[] readZipFile(String zipFnm) {
		    FileInputStream fileInputStream=null;
		     File file = new File(zipFnm);
		     byte[] bFile = new byte[(int) file.length()];
		     try {
		            //convert file into array of bytes
		           fileInputStream = new FileInputStream(zipFnm);
		           int off = 0;
		           int n;
		           while (off < bFile.length && (n = fileInputStream.read(bFile, off, bFile.length - off)) > 0) {
		               off += n;
		           }

		           fileInputStream.close();
		           if (off < bFile.length) {
		               throw new IOException("Incomplete read of file " + zipFnm);
		           }
		       } catch (Exception e) {
		           e.printStackTrace();
		           throw new RuntimeException(e);
		        }
		     return bFile;
	 }
	 
	 
		private static void writeByteToZip(String file1Name,String zipfn) throws Exception
		{
			/* Create a new Zipped Data stream */
	        FileOutputStream fos = new FileOutputStream(zipfn+"");
	        ZipOutputStream zos = new ZipOutputStream(fos);
	        
	        /* Compress the zip stream */
	        addToZipFile(file1Name.replaceAll("/", ""), zos);
	        
	        /* Close the stream */
	        zos.close();
	        fos.close();
	        
		}
	 /**
	 	 * This method compresses files and
	 	 * adds them to the zip file
	 	 *
	 	 * @param    fileName            name of file to zip
	 	 * @param    zos                 the zip output stream
	 	 */
	 	public static void addToZipFile(String fileName, ZipOutputStream zos) throws FileNotFoundException, IOException 
	 	{
	 	    File file = new File(fileName);
	 	    FileInputStream fis = new FileInputStream(file);
	 	    // The entry takes only the file's base name, so the archive holds no directory
	 	    // structure.
	 	    ZipEntry zipEntry = new ZipEntry(file.getName());
	 	    zos.putNextEntry(zipEntry);
	 	         
	 	   byte[] bytes = new byte[1024];
	 	    int length;
	 	    
	 	   while((length = fis.read(bytes)) >= 0) 
	 	    {
	 	        zos.write(bytes, 0, length);
	 	  }
	 	         
	 	    zos.closeEntry();
	 	    fis.close();
	 	}
	 
	 /**
	  * Returns the text of the first entry whose name ends with criteria, or null when none does.
	  * Each byte becomes one char, so multi-byte UTF-8 characters come out split.
	  */
	 private static String readInZipFile(String filename,String criteria) throws IOException
	 {
		 ZipFile zipFile = null;
		 InputStream stream = null;

		 zipFile = new ZipFile(filename);
		 Enumeration<? extends ZipEntry> entries = zipFile.entries();
		 while (entries.hasMoreElements())
		 {
			 ZipEntry entry = entries.nextElement();
			 if(entry.getName().endsWith(criteria))
			 {
				 stream   = zipFile.getInputStream(entry);
				 int content;
				 StringBuffer sb = new StringBuffer();
				 while ((content = stream.read()) != -1) 
				 {
					 sb.append((char)content);
				 }
				 stream.close();
				 return sb.toString();
			 }  
		 }
		 return null;
	 }
	 
	 public static void main1(String args[]) throws IOException
	 {
	   	ZipFile zipFile = new ZipFile( "D:/test/outgoing/MMS-CREATE-NACH-NACH001-14-04-2014-1989_INP.zip" );
	   	Enumeration<? extends ZipEntry> entries = zipFile.entries();
		while (entries.hasMoreElements()) 
		{
			 ZipEntry entry = entries.nextElement();
			 if(entry.getName().endsWith(".xml"))
			 {
				 InputStream stream = zipFile.getInputStream(entry);
				 int content;
				 StringBuffer sb = new StringBuffer();
				 while ((content = stream.read()) != -1) 
				 {
					 sb.append((char)content);
				 }
				 stream.close();
			 }
		}
	 }
	 
	 
	 /**
	  * Returns the list of paths built as outputPath plus entry name for .xml and .txt entries.
	  * Those entries are actually written into the channel's input area, and other entries are
	  * written under outputPath. A null outputPath makes entries resolve against the working
	  * directory.
	  */
	 public static List unzip(String zipFile, String outputPath,int pChannelHash) throws IPSHException
	 {
		if(outputPath == null)
		{
			outputPath = "";
		}
		 else
			 outputPath = outputPath + File.separator;
	 
		 File outputDirectory = new File(outputPath);
		 {
			 
			 if (outputDirectory.exists()) {
					outputDirectory.delete();
			 }
			
			 outputDirectory.mkdir();
		 } 
		 
		 List fileNames = new ArrayList<String>();
	 
		 ZipInputStream zip = null;
		 try
		 {
			 zip = new ZipInputStream(new FileInputStream(zipFile));
			 ZipEntry entry = null;
			 byte[] buffer = new byte[1024];
			 File file = null;
			 ChannelMasterDTO channelMasterDTO = null;
			 FileOutputStream fos = null;
	 			
			 while ((entry = zip.getNextEntry()) != null) 
			 {
				 if(!entry.isDirectory())
				 {
					 // contains, not endsWith, so a name like "a.xml.bak" also takes this branch.
					 if(entry.getName().contains(".xml") || entry.getName().contains(".txt"))
					 {
						 fileNames.add(outputPath + entry.getName() );	
						 channelMasterDTO = (new ChannelMasterDAO()).getChannelById(pChannelHash);
						 file = new File(channelMasterDTO.getInputArea()+""+entry.getName());
						 // The entry name is joined to the input area without a separator, then
						 // must still resolve inside that area.
						 checkInside(file, channelMasterDTO.getInputArea());
						 // The control file is created before the entry's data is written.
						 createControlFile(channelMasterDTO.getInputArea()+"/"+entry.getName()+channelMasterDTO.getControlFileExtension());
					 }
					 else
					 {	
						 file = new File(outputPath + entry.getName());
						 checkInside(file, outputPath);
					 }
				 
					 // Entries may sit in subfolders whose directory entries were skipped above,
					 // so parent folders are created on demand.
					 if(!new File(file.getParent()).exists())
						 new File(file.getParent()).mkdirs();
					 fos = new FileOutputStream(file);	
		 				
					 int len;
					 while((len = zip.read(buffer)) > 0){
					 fos.write(buffer, 0, len);
					 }
					 fos.flush();
					 fos.close();
				 }
			 }				
		 }
		catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IPSHException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IPSHException(e);
		} finally{ 
			 if(zip != null){
				 try{
					 zip.close();
				 } catch(IOException e){
					 e.printStackTrace();
				 }
			 } 
		 }
		return fileNames;
	}
	
	 /**
	  * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	  * stops a sibling such as "/data/in2" from passing for base "/data/in", and a path equal to
	  * the base itself is also rejected.
	  */
	 private static void checkInside(File file, String base) throws IOException
	 {
		 String basePath = new File(base).getCanonicalPath();
		 if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
			 throw new IOException("Entry is outside of the target directory: " + file.getPath());
		 }
	 }

	 /**
	  * Creates an empty file only when none exists, leaving an existing one untouched. Errors are
	  * printed, not thrown, so the caller proceeds either way.
	  */
	 public static void createControlFile(String pFile)
	 {
		 try {
			 File  lNewfile = new File(pFile);
			 if(!lNewfile.exists())
			 {
				 lNewfile.createNewFile();
			 }

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
			System.out.println("In finally Block ");
		}

	 }

	/**
	 * Builds a file name from a date-and-sequence pattern, then signs a sample zip for one channel
	 * through processOutputMessage.
	 */
	public static void main(String arg[])
	{
		PT_MessageHandler o = new PT_MessageHandler();
		HashMap fieldsMap = new HashMap<String, String>();
		String s = FileMessageSender.getFileName("MMS-CREATE-NACH-NACH001-$$DATE.dd-MM-yyyy$$-$$SEQ.CHIPS_PSN_SEQ.6$$_INP.xml", fieldsMap);
		
		processOutputMessage("D:\\IntellectLink\\Test\\nachxml\\A.zip", 999945798);
	}
}
