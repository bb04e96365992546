/*
 * Obtains hotspot login credentials from an XML-RPC service. callXmlRpc builds a methodCall by
 * hand, posts it through HotspotClient and pulls fields out of the reply with plain string
 * searches. fetchSession wraps that call into a SessionResult, and authenticate drives the flow,
 * turning Wi-Fi off for the request and saving what it receives.
 */
package net.brimeza.xmlrpc;

import android.content.Context;

import app.manager2.AppManagerStore;
import app.net.hotspot.HotspotClient;
import app.util.net.NetworkUtils;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.HashMap;

public class AuthClient
{
	static
	{
		LoggerFactory.getLogger( AuthClient.class );
	}

	/**
	 * Returns 0 when both login and password were found, the parsed faultCode when the service
	 * reports a fault, and -1 otherwise, including for a null credentialsContainer. messages needs
	 * at least two slots and is left untouched on success.
	 */
	public static int callXmlRpc(HotspotClient hotspotClient, String serviceUrl, String plainMethodCallName, String id,
								String plainLogin, String plainPassword,
								String[] credentialsContainer, String[] messages)
	{
		if( credentialsContainer == null )
			return -1;

		final String charsetName = "UTF-8";

		HttpURLConnection httpConn = null;
		InputStream inputStream = null;

		try
		{
			final HashMap<String, String> headers = new HashMap<>();

			final String contentType = "text/xml";

			StringBuilder builder = new StringBuilder();

			builder.append( "<methodCall>" );
				builder.append( "<methodName>" ).append( plainMethodCallName ).append( "</methodName>" );
				builder.append( "<params>" );
				builder.append( "<param>" );
					builder.append( "<value>" );
						builder.append( "<struct>" );

							builder.append( "<member>" );
								builder.append( "<name>" ).append( "service_id" ).append( "</name>" );
								builder.append( "<value>" ).append( "<string>" ).append( escapeXml( id ) ).append( "</string>" ).append( "</value>" );
							builder.append( "</member>" );

							// Without a login the struct carries only service_id; with one, the
							// password is sent too, and a null password becomes the text "null"
							// through escapeXml.
							if( plainLogin != null )
							{
								builder.append( "<member>" );
									builder.append( "<name>" ).append( "login" ).append( "</name>" );
									builder.append( "<value>" ).append( "<string>" ).append( escapeXml( plainLogin ) ).append( "</string>" ).append( "</value>" );
								builder.append( "</member>" );

								builder.append( "<member>" );
									builder.append( "<name>" ).append( "password" ).append( "</name>" );
									builder.append( "<value>" ).append( "<string>" ).append( escapeXml( plainPassword ) ).append( "</string>" ).append( "</value>" );
								builder.append( "</member>" );

							}
						builder.append( "</struct>" );
					builder.append( "</value>" );
				builder.append( "</param>" );
				builder.append( "</params>" );


			builder.append( "</methodCall>" );

			String content = builder.toString();
			byte[] contentBytes = content.getBytes(charsetName);

			hotspotClient.setRequestHeaders( headers );
			httpConn = hotspotClient.sendRequest(serviceUrl, contentType, contentBytes, contentBytes.length, charsetName );

			if( httpConn.getResponseCode() == 200 )
			{
				inputStream = httpConn.getInputStream();
			}
			else
			{
				messages[0] = "-1";
				messages[1] = "Bad HTTP response code: " + httpConn.getResponseCode();
				return -1;
			}

			if( inputStream != null )
			{
				String signature = httpConn.getContentEncoding();
				if( signature == null )
				{
					signature = charsetName;
				}
				// Carriage returns, line feeds and spaces are stripped so the whitespace-free
				// marker strings below also match pretty-printed replies; spaces inside values are
				// removed as well.
				String responseBody = HotspotClient.readText( new InputStreamReader( inputStream, signature ), signature )
												.replaceAll( "\r", "" )
												.replaceAll( "\n", "" )
												.replaceAll( " ", "" );

				// Отлавливаем XML RPC ошибку
				String faultCode = extractBetween( responseBody, "<member><name>faultCode</name><value><int>", "</int></value></member>" );
				String faultString = extractBetween( responseBody, "<member><name>faultString</name><value><string>", "</string></value></member>" );

				// A fault takes precedence over any credentials in the same body. A non-numeric
				// faultCode makes parseInt throw, and the catch block then returns -1 with an
				// exception message.
				if( faultCode != null )
				{
					messages[0] = faultCode;
					messages[1] = faultString;

					int i = Integer.parseInt( faultCode );
					return i;
				}

				String login = extractBetween( responseBody, "<member><name>login</name><value><string>", "</string></value></member>" );
				String password = extractBetween( responseBody, "<member><name>password</name><value><string>", "</string></value></member>" );
				credentialsContainer[0] = login;
				credentialsContainer[1] = password;
				if ( login != null && password != null )
				{
					return 0;
				}

				messages[0] = "-1";
				messages[1] = "null value";
				return -1;
			}
			else
			{
				messages[0] = "-1";
				messages[1] = "Bad inputStream";
			}
		}
		catch ( Exception ex )
		{
			messages[0] = "-1";
			messages[1] = "Exception: " + ex.getMessage();
		}
		finally
		{
			// Runs on every exit path, including the returns inside try; a failure while closing
			// the stream is ignored.
			try
			{
				if( inputStream != null )
				{
					inputStream.close();
				}
			}
			catch( IOException e )
			{
			}

			if( httpConn != null )
			{
				httpConn.disconnect();
			}
		}
		return -1;
	}

	// Экранируем значение для вставки в XML
	private static String escapeXml(String value)
	{
		// Ampersands are replaced first so the entities produced for < and > are not escaped a
		// second time.
		return String.valueOf( value )
				.replace( "&", "&amp;" )
				.replace( "<", "&lt;" )
				.replace( ">", "&gt;" );
	}

	/**
	 * Both arrays start with empty strings, so any slot callXmlRpc leaves unset keeps that
	 * default; on success the code stays empty, which SessionResult treats as valid.
	 */
	public static SessionResult fetchSession(HotspotClient hotspotClient, String serviceUrl, String id)
	{
		String login = "";
		String password = "";

		String[] loginPassword = new String[]{login, password};
		String[] codeMessage = new String[]{"", ""};
		callXmlRpc( hotspotClient, serviceUrl , "initialization", id, null, null, loginPassword, codeMessage );

		return new SessionResult( loginPassword, codeMessage );
	}

	public static String extractBetween(String s, String start, String end)
	{
		// Only the first occurrence of start is used. Example: "<a>xy</a>" with start "<a>" and
		// end "</a>" gives tail "xy</a>", endIndex 2 and result "xy"; "<a></a>" gives endIndex 0
		// and returns null.
		int startIndex = s.indexOf( start );
		if( startIndex < 0 )
			return null;

		String tail = s.substring( startIndex + start.length() );
		int endIndex = tail.indexOf( end );

		if ( endIndex < 0 )
			return null;

		int beginIndex = 0;
		if ( beginIndex >= endIndex )
			return null;

		return tail.substring( beginIndex, endIndex );
	}

	// Метод аутентификации
	// Если включен вайфай, то выключить на время аутентификации
	// Если все прошло нормально, то включить вайфай обратно и вернуть OK
	public static boolean authenticate(Context context, String url, String androidId) // return true, if authentication success
	{
		// Cleared first, so a failed attempt leaves no credentials saved.
		AppManagerStore.clearCredentials(context);

		boolean wifiEnabled = NetworkUtils.isWifiConnected(context);
		if ( wifiEnabled )
		{
			// If Wi-Fi is connected but cannot be switched off, authentication stops before any
			// request.
			if ( NetworkUtils.turnWifiOff(context) )
			{
				wifiEnabled = true;
			}
			else
			{
				return false;
			}
		}

		// Если ошибок в аутентификации нет, то перезаписываем учетные данные
		SessionResult sessionResult = fetchSession( new HotspotClient(context), url, androidId );
		if (sessionResult.isInvalid() )
			return false;

		AppManagerStore.saveCredentials(context, sessionResult.getLogin(), sessionResult.getPassword());
		if ( wifiEnabled )
		{
			NetworkUtils.enableWifi(context);
		}

		return true;
	}
}
