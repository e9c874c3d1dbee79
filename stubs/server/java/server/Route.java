package server;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for one request path of the app's server: answers the request's parameters from the store.
 */
public interface Route {
    JSONObject answer(Map<String, String> p, Store store) throws Exception;
}
