/*
 * Packages the arrays filled by AuthClient.callXmlRpc into a status code and Credentials.
 */
package net.brimeza.xmlrpc;

public class SessionResult
{
	public String code = "";
	public final Credentials credentials;

	public SessionResult(String[] result, String[] messages)
	{
		code = messages[0] != null ? messages[0] : "";

		String message = messages[1] != null ? messages[1] : "";

		credentials = new Credentials(result);
	}

	public String getLogin()
	{
		return credentials.getLogin();
	}

	public String getPassword()
	{
		return credentials.getPassword();
	}

	public boolean isInvalid()
	{
		// Valid only when the code is empty or "0" and both login and password are non-empty; a
		// fault code "3" or a missing password makes it invalid.
		return ( !code.equals( "" ) && !code.equals( "0" ) )
				|| credentials.getLogin().equals( "" )
				|| credentials.getPassword().equals( "" );
	}

	@Override
	public String toString()
	{
		return "";
	}

}
