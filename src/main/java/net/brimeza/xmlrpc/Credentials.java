/*
 * Login and password pair read from a two-element array, with null entries replaced by empty
 * strings; toString returns an empty string.
 */
package net.brimeza.xmlrpc;

public class Credentials
{
	public final String login;
	public final String password;

	public Credentials(String[] credentials)
	{
		login = credentials[0] == null ? "" : credentials[0];
		password = credentials[1] != null ? credentials[1] : "";
	}

	public String getLogin()
	{
		return login;
	}

	public String getPassword()
	{
		return password;
	}

	@Override
	public String toString()
	{
		return "";
	}
}
