/*
 * Pairs an integer code with a message string, both fixed by the constructor; the class exposes no
 * getters.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ClientParams {

    private int         code;
    private String      message;

    private static Map<Integer, String> cache  = new HashMap<Integer, String>();

    public ClientParams(int code, String message){
        this.code = code;
        this.message = message;
    }

}
