// Stand-in for the app's back end (tracker.example, service.example, app.vendor.example, app.service.example).
package com.fenrinix.beacon.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The back end, reached through stubs/hosts: an HTTPS server on 127.0.0.1:443 that answers every
 * action of the app from the accounts, links, locations, messages and purchases it keeps in memory.
 * Every account is unlicensed; pro features and trials are expired unless a verified purchase made
 * them active, and purchase verification refuses unless acceptPurchases was called. It sends no
 * mail: an address that NewAppUser registers or changes stays unvalidated until validate is called.
 */
public final class BackEnd implements HttpHandler
{
	/** One account: a device (isu, push token) with its owner's e-mail and name. */
	public static final class Account
	{
		public final int id;
		public String isu, token, email, name, device;
		public String gcmError = "";
		/** The owner opened the link of the e-mail that confirms the address. */
		public boolean validated = true;
		public final long created = System.currentTimeMillis();
		/** Pro features are active until this time (ms); 0 = never bought. A verified purchase sets it. */
		public long proUntil;
		public final List<Fix> fixes = new ArrayList<Fix>();

		Account(int id)
		{
			this.id = id;
		}

		public boolean isPro()
		{
			return proUntil > System.currentTimeMillis();
		}
	}

	/** A reported location. */
	public static final class Fix
	{
		public final double lat, lon;
		public final float acc;
		public final long time;

		Fix(double lat, double lon, float acc, long time)
		{
			this.lat = lat;
			this.lon = lon;
			this.acc = acc;
			this.time = time;
		}
	}

	/** The tracker asked to locate the tracked person (requested) and/or was allowed (allowed). */
	public static final class Link
	{
		public final int id;
		public final String tracker, tracked;
		public String trackedName = "", trackerName = "";
		public boolean requested, allowed;
		public final long created = System.currentTimeMillis();

		Link(int id, String tracker, String tracked)
		{
			this.id = id;
			this.tracker = tracker;
			this.tracked = tracked;
		}
	}

	/** A text (TX) or silent ping (SX) received by SendNotification. */
	public static final class Notification
	{
		public String from, fromName, to, type, text, soundType;
		/** The sender's id in the recipient's Locate Others list, "" if the recipient does not track the sender. */
		public String allowedUsersId;
	}

	private static BackEnd instance;

	private final List<Account> accounts = new ArrayList<Account>();
	private final List<Link> links = new ArrayList<Link>();
	private final List<Notification> notifications = new ArrayList<Notification>();
	private final List<String> requests = new ArrayList<String>();
	private final List<String> purchases = new ArrayList<String>();
	private int nextId = 1;
	private boolean acceptPurchases;
	private String purchaseAccount;
	private boolean offline;

	/** Starts the server once per JVM; later calls return the running one. */
	public static synchronized BackEnd start() throws Exception
	{
		if (instance != null)
			return instance;
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/tls/stub.p12"));
		try
		{
			keyStore.load(in, password);
		} finally
		{
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		instance = new BackEnd();
		server.createContext("/", instance);
		server.start();
		return instance;
	}

	/** Forgets every account, link, location, message, purchase and setting. */
	public synchronized void reset()
	{
		accounts.clear();
		links.clear();
		notifications.clear();
		requests.clear();
		purchases.clear();
		nextId = 1;
		acceptPurchases = false;
		purchaseAccount = null;
		offline = false;
	}

	// ---- test-facing calls ----

	/** Adds an account whose address is validated. */
	public synchronized Account addAccount(String isu, String token, String email, String name, String device)
	{
		Account account = new Account(nextId++);
		account.isu = isu;
		account.token = token;
		account.email = email;
		account.name = name;
		account.device = device;
		accounts.add(account);
		return account;
	}

	/** The owner opens the link of the confirmation e-mail: the address is validated. */
	public synchronized void validate(String email)
	{
		account(email).validated = true;
	}

	public synchronized Account account(String email)
	{
		for (Account account : accounts)
			if (account.email.equalsIgnoreCase(email))
				return account;
		return null;
	}

	public synchronized Link link(String tracker, String tracked)
	{
		for (Link link : links)
			if (link.tracker.equalsIgnoreCase(tracker) && link.tracked.equalsIgnoreCase(tracked))
				return link;
		return null;
	}

	/** The tracker asked to locate the tracked person and was allowed. */
	public synchronized Link allow(String tracker, String tracked)
	{
		Link link = linkOf(tracker, tracked);
		link.requested = true;
		link.allowed = true;
		return link;
	}

	public synchronized void addLocation(String email, double lat, double lon, float acc, long time)
	{
		account(email).fixes.add(new Fix(lat, lon, acc, time));
	}

	/** From now on purchase verification accepts, and a verified purchase makes this account pro (null: none). */
	public synchronized void acceptPurchases(String email)
	{
		acceptPurchases = true;
		purchaseAccount = email;
	}

	/** Every request then fails with HTTP 503 and an empty body. */
	public synchronized void setOffline(boolean offline)
	{
		this.offline = offline;
	}

	/** Received requests, each "METHOD host/path?query" plus " body" for a POST. */
	public synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	public synchronized List<Notification> notifications()
	{
		return new ArrayList<Notification>(notifications);
	}

	/** The JSONData of every verified purchase. */
	public synchronized List<String> purchases()
	{
		return new ArrayList<String>(purchases);
	}

	public static String timestamp(long time)
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(time));
	}

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		String form = body.toString("UTF-8");
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> p = params(query);
		p.putAll(params(form));
		String path = exchange.getRequestURI().getPath();
		String reply;
		int status = 200;
		synchronized (this)
		{
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path
					+ "?" + query + (form.length() > 0 ? " " + form : ""));
			if (offline)
			{
				status = 503;
				reply = "";
			} else
				reply = answer(path, p);
			if (reply == null)
			{
				status = 400;
				reply = "Bad request";
			}
		}
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Map<String, String> params(String text) throws IOException
	{
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.length() == 0)
			return map;
		for (String pair : text.split("&"))
		{
			int i = pair.indexOf('=');
			if (i > 0)
				map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	/** The reply body, or null for HTTP 400. */
	private String answer(String path, Map<String, String> p) throws IOException
	{
		String action = value(p, "action");
		Account me = device(value(p, "isu"), value(p, "DeviceToken"));
		if (action.equals("checkuser"))
			return account(value(p, "email")) != null ? "200" : "404";
		if (action.equals("NewAppUser"))
			return newAppUser(p, me);
		if (action.equals("inapppurchase"))
			return verifyPurchase(value(p, "JSONData"));
		if (action.equals("GetXMLConfig") && me == null)
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n</config>\n";
		if (action.equals("GetXMLConfig"))
			return path.endsWith("beacon.php") ? locateMeConfig(me) : trackingConfig(me);
		if (!DEVICE_ACTIONS.contains(action))
			return null;
		if (me == null)
			return "403,Forbidden";
		String email = value(p, "email");
		// A new link needs an e-mail address.
		if ((action.equals("SendAuthReq") && value(p, "TrackedEmail").indexOf('@') < 1)
				|| (action.equals("addLocateMeUser") && email.indexOf('@') < 1))
			return null;
		if (action.equals("SendAuthReq"))
		{
			Link link = linkOf(me.email, value(p, "TrackedEmail"));
			link.trackedName = value(p, "TrackedName");
			link.requested = true;
			return "200";
		}
		if (action.equals("DelLocateOthersUser"))
			return links.remove(link(me.email, value(p, "TrackedEmail"))) ? "200" : "404";
		if (action.equals("addLocateMeUser"))
		{
			Link link = linkOf(email, me.email);
			link.trackerName = value(p, "Name");
			link.allowed = true;
			return "200";
		}
		if (action.equals("DelLocateMeUser"))
			return links.remove(link(email, me.email)) ? "200" : "404";
		if (action.equals("GetLoc"))
			return locations(me, "1".equals(p.get("Breadcrumbs")) ? value(p, "AllowedUsersID") : null);
		if (action.equals("ReportLoc"))
		{
			try
			{
				me.fixes.add(new Fix(Double.parseDouble(value(p, "Lat")), Double.parseDouble(value(p, "Lon")),
						Float.parseFloat(value(p, "Acc")), System.currentTimeMillis()));
			} catch (NumberFormatException e)
			{
				return null;
			}
			return "200";
		}
		// SendNotification
		Account to = account(value(p, "TrackedEmail"));
		if (to == null)
			return "404";
		Notification n = new Notification();
		n.from = me.email;
		n.fromName = me.name;
		n.to = to.email;
		n.type = value(p, "APNType");
		// The app URL-encodes the text before the form encoding.
		n.text = URLDecoder.decode(value(p, "APNMsg"), "UTF-8");
		n.soundType = value(p, "SoundType");
		Link back = link(to.email, me.email);
		n.allowedUsersId = back != null && back.allowed ? String.valueOf(back.id) : "";
		notifications.add(n);
		return "200";
	}

	private static final List<String> DEVICE_ACTIONS = Arrays.asList("SendAuthReq", "DelLocateOthersUser",
			"addLocateMeUser", "DelLocateMeUser", "GetLoc", "ReportLoc", "SendNotification");

	private static String value(Map<String, String> p, String name)
	{
		return p.get(name) == null ? "" : p.get(name).trim();
	}

	private Account device(String isu, String token)
	{
		for (Account account : accounts)
			if (isu.length() > 0 && isu.equals(account.isu))
				return account;
		for (Account account : accounts)
			if (token.length() > 0 && token.equals(account.token))
				return account;
		return null;
	}

	private Link linkOf(String tracker, String tracked)
	{
		Link link = link(tracker, tracked);
		if (link == null)
		{
			link = new Link(nextId++, tracker, tracked);
			links.add(link);
		}
		return link;
	}

	private String newAppUser(Map<String, String> p, Account me)
	{
		String email = value(p, "email");
		if (email.indexOf('@') < 1)
			return "400,Bad request";
		if (me == null)
			me = account(email);
		if (me == null)
		{
			me = addAccount("", "", email, "", "");
			me.validated = false;
		}
		// A new or changed address stays unvalidated until the owner opens the confirmation e-mail's link.
		if (!email.equalsIgnoreCase(me.email))
			me.validated = false;
		me.email = email;
		if (value(p, "isu").length() > 0)
			me.isu = value(p, "isu");
		if (value(p, "DeviceToken").length() > 0)
			me.token = value(p, "DeviceToken");
		if (value(p, "Name").length() > 0)
			me.name = value(p, "Name");
		if (value(p, "DeviceDescription").length() > 0)
			me.device = value(p, "DeviceDescription");
		return "200";
	}

	private String verifyPurchase(String json)
	{
		if (!acceptPurchases)
			return "403,Forbidden";
		purchases.add(json);
		long until = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
		Account account = purchaseAccount == null ? null : account(purchaseAccount);
		if (account != null)
			account.proUntil = until;
		return "200,OK ---" + timestamp(until) + "---";
	}

	// ---- XML replies ----

	private static String esc(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static StringBuilder element(StringBuilder xml, String name, Object... attributes)
	{
		xml.append('<').append(name);
		for (int i = 0; i < attributes.length; i += 2)
			xml.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
		return xml.append("/>\n");
	}

	private StringBuilder config(Account me)
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
		// Every account is unlicensed; state 1 only while a verified purchase lasts.
		return element(xml, "account", "email", me.email, "name", me.name, "validated", me.validated ? "1" : "0", "unlicensed", "1",
				"gcmerror", me.gcmError, "debug", "0", "token", me.token, "state", me.isPro() ? "1" : "0",
				"active", me.proUntil > 0 ? "1" : "0", "lastsync", timestamp(me.proUntil > 0 ? me.proUntil : me.created));
	}

	private String trackingConfig(Account me)
	{
		StringBuilder xml = config(me);
		for (Link link : links)
			if (link.tracker.equalsIgnoreCase(me.email))
			{
				Account other = account(link.tracked);
				Fix last = other == null || other.fixes.isEmpty() ? null : newest(other.fixes);
				element(xml, "contact", "id", link.id, "name", other != null && other.name.length() > 0 ? other.name : link.trackedName,
						"email", link.tracked, "updated", timestamp(last != null ? last.time : link.created),
						"device", other != null ? other.device : "", "locatable", last != null, "accepted", link.allowed,
						"active", me.isPro());
			}
		return xml.append("</config>\n").toString();
	}

	private String locateMeConfig(Account me)
	{
		StringBuilder xml = config(me);
		for (Link link : links)
			if (link.allowed && link.tracked.equalsIgnoreCase(me.email))
			{
				Account other = account(link.tracker);
				element(xml, "allowed", "id", link.id, "name", other != null ? other.name : link.trackerName, "email", link.tracker,
						"added", timestamp(link.created), "device", other != null ? other.device : "");
			}
		return xml.append("</config>\n").toString();
	}

	private static Fix newest(List<Fix> fixes)
	{
		Fix newest = fixes.get(0);
		for (Fix fix : fixes)
			if (fix.time > newest.time)
				newest = fix;
		return newest;
	}

	/** Positions of the people who allowed me: the newest of each, or one person's whole trail. */
	private String locations(Account me, String trailOf)
	{
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<locations>\n");
		element(xml, "status", "expired", me.isPro() ? "0" : "1", "subscribed", me.proUntil > 0 ? "1" : "0",
				"expires", timestamp(me.proUntil > 0 ? me.proUntil : me.created));
		if (me.isPro())
			for (Link link : links)
			{
				Account other = account(link.tracked);
				if (!link.allowed || !link.tracker.equalsIgnoreCase(me.email) || other == null || other.fixes.isEmpty()
						|| (trailOf != null && !trailOf.equals(String.valueOf(link.id))))
					continue;
				xml.append("<user id=\"").append(link.id).append("\" name=\"").append(esc(other.name))
						.append("\" device=\"").append(esc(other.device)).append("\">\n");
				List<Fix> fixes = new ArrayList<Fix>(other.fixes);
				for (int n = trailOf != null ? fixes.size() : 1; n > 0; n--)
				{
					Fix fix = newest(fixes);
					fixes.remove(fix);
					element(xml, "loc", "lat", fix.lat, "lon", fix.lon, "acc", fix.acc, "time", timestamp(fix.time));
				}
				xml.append("</user>\n");
			}
		return xml.append("</locations>\n").toString();
	}
}
