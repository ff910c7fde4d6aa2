package com.fenrinix.beacon;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.fenrinix.beacon.d.sync.ContactsSettingsHandler;
import com.fenrinix.beacon.dataobjects.BeaconDetails;
import com.fenrinix.beacon.dataobjects.BeaconTrail;
import com.fenrinix.beacon.dataobjects.ContactLocateOthers;
import com.fenrinix.beacon.dataobjects.Sighting;
import com.fenrinix.beacon.util.BeaconUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlSerializer;

/**
 * Local files: pending contacts (internal unconfirmed.xml), the message files under .Beacon/msgs
 * and the GPX/KML exports under .Beacon, both in the app's external files folder.
 */
public final class ContactsProvider
{
	private static final String MSGS = ".Beacon/msgs";
	// loadMessages is static, so it uses the folder of the last provider created.
	private static File root = Environment.getExternalStorageDirectory();
	private final Context context;

	public ContactsProvider(Context context)
	{
		this.context = context;
		if (context.getExternalFilesDir(null) != null)
			root = context.getExternalFilesDir(null);
	}

	public boolean fileExists(String name)
	{
		return new File(context.getFilesDir(), name).exists();
	}

	public void saveUnconfirmed(LinkedHashMap<String, ContactLocateOthers> contacts)
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (ContactLocateOthers contact : contacts.values())
			rows.add(new String[] { "name", contact.getPhone(), "email", contact.getAddress() });
		write(new File(context.getFilesDir(), "unconfirmed.xml"), "pending", rows);
	}

	public static synchronized ArrayList loadMessages(String name, String email)
	{
		ArrayList result = new ArrayList();
		File file = new File(new File(root, MSGS), name);
		if (!file.exists())
			return result;
		ContactsSettingsHandler handler = new ContactsSettingsHandler();
		InputStream in = null;
		try
		{
			in = new FileInputStream(file);
			ContactsSettingsHandler.parse(in, handler);
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		for (Object message : handler.getMessages())
			if ("ALL".equals(email) || ((BeaconDetails) message).getSerial().equalsIgnoreCase(email))
				result.add(message);
		return result;
	}

	/**
	 * Appends the messages (null appends none) and keeps only the newest MessageHistory entries.
	 * Message files are read and rewritten under the class lock: tasks and the push receiver write
	 * them from several threads.
	 */
	public void appendMessages(String name, ArrayList messages)
	{
		synchronized (ContactsProvider.class)
		{
			ArrayList all = loadMessages(name, "ALL");
			if (messages != null)
				all.addAll(messages);
			int limit = Integer.parseInt(BeaconUtils.getDefaultPreferences(context).getString("MessageHistory", "50"));
			while (limit > 0 && all.size() > limit)
				all.remove(0);
			writeMessages(name, all);
		}
	}

	public void removeMessages(String name, String email)
	{
		synchronized (ContactsProvider.class)
		{
			ArrayList all = loadMessages(name, "ALL");
			for (Iterator it = all.iterator(); it.hasNext();)
				if (((BeaconDetails) it.next()).getSerial().equalsIgnoreCase(email) || "ALL".equals(email))
					it.remove();
			writeMessages(name, all);
		}
	}

	private void writeMessages(String name, ArrayList messages)
	{
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (Object message : messages)
		{
			BeaconDetails m = (BeaconDetails) message;
			rows.add(new String[] { "id", m.getId() < 0 ? "" : String.valueOf(m.getId()), "uuid", m.getUuid(),
					"name", m.getName(), "url", m.getUrl(), "serial", m.getSerial(), "instance", m.getInstance(),
					"txpower", m.getTxPower() < 0 ? "" : String.valueOf(m.getTxPower()),
					"rssi", m.getRssi() < 0 ? "" : String.valueOf(m.getRssi()) });
		}
		write(new File(new File(root, MSGS), name), "msg", rows);
	}

	public void deleteFile(String name, String dir)
	{
		new File(new File(root, dir), name).delete();
	}

	public File findFile(String name, String dir)
	{
		File file = new File(new File(root, dir), name);
		return file.exists() ? file : null;
	}

	public void exportGpx(BeaconTrail history, String id) throws IOException
	{
		OutputStream out = open(exportFile("Beacon.gpx"));
		try
		{
			XmlSerializer xml = start(out, "gpx");
			xml.attribute(null, "version", "1.1");
			xml.attribute(null, "creator", "Beacon");
			xml.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
			xml.startTag(null, "trk");
			xml.startTag(null, "name").text(history.getTitle()).endTag(null, "name");
			xml.startTag(null, "trkseg");
			// Oldest point first, as a track is drawn
			for (int i = history.getSightings().size() - 1; i >= 0; i--)
			{
				Sighting point = history.getSightings().get(i);
				xml.startTag(null, "trkpt");
				xml.attribute(null, "lat", String.valueOf(point.getLatitude()));
				xml.attribute(null, "lon", String.valueOf(point.getLongitude()));
				xml.startTag(null, "time").text(isoTime(point)).endTag(null, "time");
				xml.endTag(null, "trkpt");
			}
			xml.endTag(null, "trkseg");
			xml.endTag(null, "trk");
			xml.endTag(null, "gpx");
			xml.endDocument();
		} finally
		{
			out.close();
		}
	}

	public void exportKml(BeaconTrail history, String id) throws IOException
	{
		OutputStream out = open(exportFile("Beacon.kml"));
		try
		{
			XmlSerializer xml = start(out, "kml");
			xml.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2");
			xml.startTag(null, "Document");
			xml.startTag(null, "name").text(history.getTitle()).endTag(null, "name");
			for (int i = history.getSightings().size() - 1; i >= 0; i--)
			{
				Sighting point = history.getSightings().get(i);
				xml.startTag(null, "Placemark");
				xml.startTag(null, "name").text(point.getLabel()).endTag(null, "name");
				xml.startTag(null, "TimeStamp");
				xml.startTag(null, "when").text(isoTime(point)).endTag(null, "when");
				xml.endTag(null, "TimeStamp");
				xml.startTag(null, "Point");
				xml.startTag(null, "coordinates").text(point.getLongitude() + "," + point.getLatitude()).endTag(null, "coordinates");
				xml.endTag(null, "Point");
				xml.endTag(null, "Placemark");
			}
			xml.endTag(null, "Document");
			xml.endTag(null, "kml");
			xml.endDocument();
		} finally
		{
			out.close();
		}
	}

	private File exportFile(String name)
	{
		return new File(new File(root, ".Beacon"), name);
	}

	private static String isoTime(Sighting point)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(point.getTimestamp()));
	}

	private static OutputStream open(File file) throws IOException
	{
		file.getParentFile().mkdirs();
		return new FileOutputStream(file);
	}

	private static XmlSerializer start(OutputStream out, String rootTag) throws IOException
	{
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", true);
		xml.startTag(null, rootTag);
		return xml;
	}

	/**
	 * Writes one element per row; a row holds attribute names and values in turn.
	 */
	private static void write(File file, String element, ArrayList<String[]> rows)
	{
		OutputStream out = null;
		try
		{
			out = open(file);
			XmlSerializer xml = start(out, "list");
			for (String[] row : rows)
			{
				xml.startTag(null, element);
				for (int i = 0; i < row.length; i += 2)
					xml.attribute(null, row[i], row[i + 1] == null ? "" : row[i + 1]);
				xml.endTag(null, element);
			}
			xml.endTag(null, "list");
			xml.endDocument();
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				if (out != null)
					out.close();
			} catch (IOException e)
			{
			}
		}
	}
}
