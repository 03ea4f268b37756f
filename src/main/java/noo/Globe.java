/*
 * Holds one request header name and five event names as shared string constants, so senders and
 * receivers match on the same text.
 */
package noo;

public class Globe {

    public static final String REQUEST_HEADER_CLIENT = "client";

    public static final String EVENT_SET_CURRENT_TOKEN = "SetCurrentToken";

    public static final String EVENT_CLEAR_CURRENT_TOKEN = "ClearCurrentToken";


    public static final String EVENT_IS_TOKEN_ALLOWED = "IsTokenAllowed";


    public static final String EVENT_LOGIN_SUCESS = "LoginSucess";

    public static final String EVENT_CRUD_LOG = "CrudActionLog";
}
