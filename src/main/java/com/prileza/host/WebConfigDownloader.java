/*
 * Downloads an XML configuration over HTTP on whatever thread runs it and parses it. Depending on
 * its isDefault attribute, it writes one embedded node to a file under the config directory, hands
 * profile attributes to the ConfigSaver, or does both. Outcomes go out as integer messages on the
 * supplied Handler. abortDownload may be called from another thread; it shares the aborted flag
 * and the in-flight request with the download under this object's lock.
 */
package com.prileza.host;

import android.os.Handler;

import com.prileza.utils.common.AppDirs;
import com.prileza.utils.common.WLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class WebConfigDownloader implements Runnable {

	private static boolean verbose = false;

	/**
	 * When true, isDefault=1 configurations take the file-save path instead of only updating the
	 * profile.
	 */
	private boolean ignoreDefault = false;

	private final Handler handler;
	private final String downloadUrl;
	/**
	 * Set by abortDownload and never cleared; read only under the lock on this object.
	 */
	private boolean aborted;
	/**
	 * The request now executing, kept so abortDownload can cancel it; null between requests.
	 */
	private HttpGet currentRequest;
	private ConfigSaver configSaver;

	public WebConfigDownloader(String downloadUrl, Handler handler, boolean ignoreDefault, ConfigSaver configSaver) {
		log("constructor");
		this.handler = handler;
		this.downloadUrl = downloadUrl;
		this.aborted = false;
		this.ignoreDefault = ignoreDefault;
		this.configSaver = configSaver;
	}

	private static void log(String msg) {
		if (verbose) {
			WLog.v("WebConfiguration: " + msg);
		}
	}

	/**
	 * Canonicalizes both paths, resolving '..' and symbolic links, then walks the file's ancestors
	 * looking for the config directory. The file's own path is never compared, so only entries
	 * strictly below the base pass; a name resolving to the base's parent climbs to the root and
	 * yields false.
	 */
	private static boolean isInsideConfigDirectory(File file) throws IOException {
		File base = new File(AppDirs.getSdcardConfigPath(null)).getCanonicalFile();
		for (File dir = file.getCanonicalFile().getParentFile(); dir != null; dir = dir.getParentFile()) {
			if (dir.equals(base)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Serializes the node, indented and in the requested encoding, to the config path for the
	 * name. Any failure, including a path outside the config directory, is logged and returned as
	 * false rather than thrown.
	 */
	private static boolean saveConfigurationFile(Node configFileNode, String configFileName, String xmlEncoding) {
		log("saveConfigurationFile configFileNode = " + configFileNode + " configFileName = " + configFileName);
		try {
			File file = new File(AppDirs.getSdcardConfigPath(configFileName));
			if (!isInsideConfigDirectory(file)) {
				WLog.w("WCA Configuration file name points outside the configuration directory.");
				return false;
			}
			file.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(file);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, xmlEncoding);
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			StreamResult result = new StreamResult(fos);
			DOMSource source = new DOMSource(configFileNode);
			transformer.transform(source, result);
			fos.flush();
			fos.close();
			return true;
		}
		catch (Exception ex) {
			WLog.w("WCA Unable to save configuration.", ex);
			return false;
		}
	}

	/**
	 * Uses the first AddProfile element and its first webconnect descendant, passing URL, domain,
	 * user and password to the saver in that order. Absent attributes arrive as empty strings, per
	 * DOM getAttribute; a missing element gives false.
	 */
	private boolean saveProfileOnly(NodeList addProfileNodes) {
		log("saveProfileOnly");
		if(addProfileNodes == null) // XXX: unnecessary
			return false;
		Element addProfile = (Element) addProfileNodes.item(0);
		if(addProfile == null) {
			WLog.v("WCA not AddProfile element");
			return false;
		}

		NodeList webconnects = addProfile.getElementsByTagName("webconnect");

		if(webconnects == null) {
			WLog.v("WCA not AddProfile/webconnect elements");
			return false;
		}

		Element webconnect = (Element) webconnects.item(0);
		if(webconnect == null) {
			WLog.v("WCA not AddProfile/webconnect element");
			return false;
		}

		String wc_url = webconnect.getAttribute("wc_url");
		String wc_profile_name = webconnect.getAttribute("profile_name");
		String wc_dom = webconnect.getAttribute("wc_dom");
		String wc_usr = webconnect.getAttribute("wc_usr");
		String wc_pwd = webconnect.getAttribute("wc_pwd");

		configSaver.saveProfile(wc_url, wc_dom, wc_usr, wc_pwd);
		return true;
	}

	/**
	 * Returns the body only for HTTP 200, otherwise null, and transport errors also give null. The
	 * locked blocks publish the request for abortDownload and recheck the flag afterwards, so an
	 * abort either prevents the request or is noticed once it returns.
	 */
	private String downloadConfiguration(String url) throws DownloadAbortedException {
		log("downloadConfiguration");
		String result = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			synchronized (WebConfigDownloader.this) {
				checkIfAborted();
				currentRequest = request;
			}
			HttpResponse response = httpClient.execute(request);
			synchronized (WebConfigDownloader.this) {
				currentRequest = null;
				checkIfAborted();
			}
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				WLog.w("WCA Unexpected downloading HTTP status code: " + statusCode);
			}
			else {
				HttpEntity entity = response.getEntity();
				WLog.v("WCA Configuration data length: " + entity.getContentLength());
				result = EntityUtils.toString(entity);
			}
		}
		catch (DownloadAbortedException ex) {
			throw ex;
		}
		catch (Exception ex) {
			// An abort during execute makes the request fail and land here. Rechecking the flag
			// turns that failure into DownloadAbortedException, which escapes this catch instead
			// of being logged as a network error.
			synchronized (WebConfigDownloader.this) {
				currentRequest = null;
				checkIfAborted();
			}
			WLog.w("WCA Unable to download configuration data.", ex);
		}
		return result;
	}

	private void checkIfAborted() throws DownloadAbortedException {
		log("checkIfAborted");
		synchronized (WebConfigDownloader.this) {
			if (aborted) {
				throw new DownloadAbortedException();
			}
		}
	}

	private static Document parseXml(String data) {
		log("getDomElement");
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// downloaded data must not pull in external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(data));
			doc = db.parse(is);
		} catch (ParserConfigurationException e) {
			WLog.e("WCA Parser error.", e);
			return null;
		} catch (SAXException e) {
			WLog.e("WCA SAX error.", e);
			return null;
		} catch (IOException e) {
			WLog.e("WCA Parser IO error.", e);
			return null;
		}
		return doc;
	}

	/**
	 * Sets the flag and cancels any in-flight request under the download's lock, so an abort can't
	 * slip between registering a request and checking the flag. Always returns true.
	 */
	public final boolean abortDownload() {
		log("abortDownload");
		synchronized (WebConfigDownloader.this) {
			aborted = true;
			if (currentRequest != null) {
				currentRequest.abort();
			}
		}
		return true;
	}

	/**
	 * Messages sent: 5 when the download yields nothing; after parsing, the final result code,
	 * preceded by 7 on success; 6 then 0 after an abort; 4 for any other exception.
	 */
	@Override
	public final void run() {
		log("run");
		final Handler handler = this.handler;
		try {
			currentRequest = null;
			final String configUrl = downloadUrl;
			WLog.v("WCA Download link: " + configUrl);
			WLog.v("WCA Downloading the configuration...");
			String configurationData = downloadConfiguration(configUrl);
			if (configurationData == null) {
				WLog.v("WCA Unable to download configuration.");
				handler.sendEmptyMessage(5);
			}
			else {
				WLog.v("WCA Configuation has been downloaded.");
				// Last abort check; an abort arriving after this point no longer stops processing.
				checkIfAborted();
				log("processConfigurationData");
				int result = 5;
				final String xmlEncoding = "UTF-8";

				Document domDocument = parseXml(configurationData);

				if (domDocument == null) { // data is not valid XML
					WLog.w("WCA Invalid format of configuration data.");
					result = 5;
				}
				else {
					NodeList nl = domDocument.getElementsByTagName("ConfigurationFile");
					Element configFileSection = (Element) nl.item(0);
					if (configFileSection == null) {
						WLog.w("WCA Configuration file section is not found.");
						result = 5;
					} else {
						String configFileName = configFileSection.getAttribute("filename");
						if (configFileName.length() == 0) {
							WLog.w("WCA Configuration file name is not specified.");
							result = 5;
						}
						else {
							WLog.v("WCA Configuration file name is specified.");
							nl = configFileSection.getChildNodes();
							// The saver decides which child is the configuration to keep; null
							// means none qualified.
							Node configFileNode = configSaver.findConfigurationNode(nl);
							if (configFileNode == null) {
								WLog.w("WCA Configuration file data is not found.");
								result = 5;
							}
							else {
								WLog.v("WCA Host configuration has been exctracted.");

								// These run before isDefault is read, so they run even if parsing
								// it or saving the file later fails.
								configSaver.prepareConfig();

								configSaver.finishConfig();

								// A missing or non-numeric isDefault makes parseInt throw
								// NumberFormatException, which the outer catch reports as 4; for
								// example isDefault="" ends there, while "2" takes the file-save
								// branch.
								int isDefault = Integer.parseInt(configFileSection.getAttribute("isDefault"));
								// With ignoreDefault true, a value of 1 is saved as a file and the
								// profile is not touched.
								if (isDefault != 1 || ignoreDefault) {
									WLog.v("WCA Saving the configutation to a file...");
									if (!saveConfigurationFile(configFileNode, configFileName, xmlEncoding)) {
										WLog.w("WCA Unable to save the configuration file.");
										result = 4;
									} else {
										result = 0;

										// Only 0 also updates the profile; a failure there is
										// logged while the result stays 0.
										if(isDefault == 0) {
											// a non-default configuration also updates the myCloud profile
											WLog.v("WCA Updating myCloud profile in non-default configuration XML.");
											if(!saveProfileOnly(domDocument.getElementsByTagName("AddProfile"))) {
												WLog.w("WCA failed to update myCloud profile in non-default configuration XML");
											}
										}

										WLog.v("WCA Done.");
										handler.sendEmptyMessage(7);
									}
								} else {
									//myCloud profile which should be saved immediately
									if(!saveProfileOnly(domDocument.getElementsByTagName("AddProfile"))) {
										result = 5;
									} else {
										result = 0;
										WLog.v("WCA Done.");
										handler.sendEmptyMessage(7);
									}

								}
							}
						}
					}
				}
				handler.sendEmptyMessage(result);
				WLog.v("WCA Done.");
			}
		}
		catch (DownloadAbortedException ex) {
			WLog.w("WCA download aborted.");
			handler.sendEmptyMessage(6);
			handler.sendEmptyMessage(0);
		}
		catch (Exception ex) {
			WLog.w("WCA Configuration failed.", ex);
			handler.sendEmptyMessage(4);
		}
	}
}
