/*
 * Provides a decryptor whose getDefault ignores its key, salt and iv, and whose decryptOrNull
 * returns null for every input, so every decryption attempt yields null.
 */
package lannorio.video.downloaderforinstagram;

/**
 * Stand-in for the app's string decryption. The server address in MainActivity is hidden on
 * purpose, so this decodes nothing: decryptOrNull always gives null, and MainActivity then takes
 * the address from the setting "server_url".
 */
public class Encryption {

    public static Encryption getDefault(String key, String salt, byte[] iv) {
        return new Encryption();
    }

    public String decryptOrNull(String data) {
        return null;
    }
}
