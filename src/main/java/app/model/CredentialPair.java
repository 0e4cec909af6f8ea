/*
 * Pairs a username with a password, copied from the second and fourth constructor arguments.
 */
package app.model;

public class CredentialPair {
    public String username, password;
    public CredentialPair(int _id, String _username, String _note, String _password) {
        username = _username;
        password = _password;
    }
}
