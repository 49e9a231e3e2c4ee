/*
 * Answers every java.net authentication request with the username and password given at
 * construction, turning the password into a char array on each call.
 */
package dominio.utilitarios;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class PasswordAuthenticator extends Authenticator {
	private String username;
	private String password;

	public PasswordAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
