/*
 * Sends HTTP GET, POST and DELETE requests, each on a newly started thread, and reports the
 * outcome through listener callbacks on that thread. REQUEST builds the URL, with GET parameters
 * in the query string and POST parameters as a form-encoded body. It opens a plain or HTTPS
 * connection, handing HTTPS connections to the SSL helper, applies timeouts and headers, and
 * passes the response stream on only for a 2xx status. The ...ToString wrappers read that stream
 * into one String through inputStreamToString and then route it through onStringResult.
 * infosToAddAtRequest supplies the device and app parameters that CheckAppInfos sends with its
 * requests.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerInputStream;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;

public class HttpRequestHelper
{
    /**
     * Public and mutable; read each time setConnectionParams runs, so a change affects only later
     * connections.
     */
    public static int CONNECT_TIME_OUT_MS = 5000;
    public static int READ_TIME_OUT_MS = 5000;

    /**
     * Removed from the decoded text by inputStreamToString.
     */
    private static String BOM = "\u00ef\u00bb\u00bf";
    private static String CHARSET = "UTF-8";

    /**
     * With a null or empty URL it returns before starting a thread and calls no callback.
     * Otherwise a non-null listener gets exactly one of onError or onSuccess.
     */
    public static void REQUEST(final TYPE type, final HashMap<String, String> mapHeader, final HashMap<String, String> map,
                               final String urlString, final ListenerInputStream listener)
    {
        if (urlString == null || urlString.isEmpty()) return;

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                checkIfWEBSITEAvailable(urlString);

                URL url = null;
                // Stays 0 when the failure comes before a response, so onError then reports status
                // 0.
                int statusCode = 0;
                InputStream responseStream;

                try
                {
                    // Only GET puts the map in the URL; a DELETE map is never sent. Example: {a=1}
                    // gives "url?a=1&", with the trailing ampersand from setArguments.
                    if(type == TYPE.GET && map != null)
                    {
                        url = new URL(urlString + "?" + setArguments(map));
                    }
                    else
                    {
                        url = new URL(urlString);
                    }

                    HttpURLConnection conn;
                    // The connection type follows whether "https:" appears anywhere in the URL
                    // string.
                    if (!urlString.contains("https:"))
                    {
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    else
                    {
                        conn = (HttpsURLConnection) url.openConnection();
                        SSL.ignoreCertificatIfIgnoreIsActivate(urlString, (HttpsURLConnection) conn);
                    }
                    // The enum constant's name is the HTTP method sent.
                    conn.setRequestMethod(type.toString());

                    setConnectionParams(conn);
                    setHeader(conn, mapHeader);

                    // Only POST writes a body; a null map gives an empty body.
                    switch (type) {
                        case POST:
                            // doOutput must be set before getOutputStream is called.
                            conn.setDoInput(true);  // Allow Inputs
                            conn.setDoOutput(true); // Allow Outputs

                            // OutputStream to POST parameters
                            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                            // Write parameters as query string
                            StringBuffer body = setArguments(map);
                            writer.write(body.toString());
                            writer.flush();
                            writer.close();
                            break;
                    }

                    conn.connect();

                    statusCode = conn.getResponseCode();
                    responseStream = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    // Any status outside 2xx reports onError with the code and returns, so
                    // onSuccess only receives the input stream of a 2xx response.
                    if (isStatusGood(statusCode) == false)
                    {
                        if (listener != null) listener.onError("Http error : " + statusCode, statusCode);
                        return;
                    }
                }
                catch ( final SocketTimeoutException e)
                {
                    if (listener != null) listener.onError("SocketTimeoutException error :" + e.toString(), statusCode);
                    MyLog.error("postAndGetContent. url : " + urlString + " - statusCode : " + statusCode + " - Error SocketTimeoutException: " + e.toString());
                    return;
                }
                catch (final Exception e)
                {
                    if (listener != null) listener.onError("HttpRequestHelperNew error :" + e.toString(), statusCode);
                    MyLog.error("postAndGetContent. url : " + urlString + " - Error IOException: " + e.toString());
                    return;
                }

                // The listener receives an open stream. The string wrappers close it inside
                // inputStreamToString.
                if (listener != null) listener.onSuccess(responseStream);
            }
        }).start();
    }

    public static void POST(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        REQUEST(TYPE.POST, mapHeader, map, urlString, listener);
    }

    public static void GET(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        REQUEST(TYPE.GET, mapHeader, map, urlString, listener);
    }

    public static void DELETE(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        REQUEST(TYPE.DELETE, mapHeader, map, urlString, listener);
    }

    public static void setConnectionParams(HttpURLConnection connection)
    {
        connection.setReadTimeout(READ_TIME_OUT_MS);
        connection.setConnectTimeout(CONNECT_TIME_OUT_MS);
        connection.setRequestProperty("charset", CHARSET);
        // Input is enabled so the response body can be read back.
        connection.setDoInput(true); // To receive the message back
    }

    /**
     * Does nothing for a null or empty header map or a null connection. Entries with a null key or
     * value are skipped.
     */
    public static void setHeader(HttpURLConnection httpURLConnection, HashMap<String, String> header)
    {
        if(header != null && header.size() > 0 && httpURLConnection != null)
        {
            for (Map.Entry<String, String> entry : header.entrySet())
            {
                String key = entry.getKey(), value = entry.getValue();
                if(key != null && value != null)
                    httpURLConnection.setRequestProperty(key, value);
            }
        }
    }

    /**
     * Example: {q="a b"} gives "q=a+b&". URLEncoder turns a space into "+", and the trailing "&"
     * stays. Pair order follows HashMap iteration and is not fixed.
     */
    public static StringBuffer setArguments(HashMap<String, String> map)
    {
        StringBuffer params = new StringBuffer();
        if(map != null && map.size() > 0)
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                String key = entry.getKey(), value = entry.getValue();
                if(key == null || value == null) continue;

                try
                {
                    params.append(URLEncoder.encode(key, CHARSET));
                    params.append("=");
                    params.append(URLEncoder.encode(value, CHARSET));
                    params.append("&");
                }
                catch (UnsupportedEncodingException e)
                {
                    MyLog.error("=============== HttpRequestHelperNew - setArguments, encode error : " + e.toString());
                }
            }
        }
        return params;
    }

    /**
     * Only the first character of the decimal code is tested. Example: 204 gives "2", so true; 301
     * and 0 give false. A null or empty string falls back to "4", which is false.
     */
    public static boolean isStatusGood(int statusCode)
    {
        String status = TypesVar.stringValue(statusCode);
        status = status != null && status.isEmpty() == false ? status : "4";
        status = status.substring(0, 1);
        return "2".equals(status);
    }





    public static void POSTAndGetResponse(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        POST(mapHeader, map, urlString, listener);
    }

    public static void GETAndGetResponse(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        GET(mapHeader, map, urlString, listener);
    }

    /**
     * The map argument is sent as request headers, and the request carries no parameters.
     */
    public static void DELETEAndGetResponse(final HashMap<String, String> map, final String urlString, final ListenerInputStream listener)
    {
        DELETE(map, null, urlString, listener);
    }

    /**
     * Sends no custom headers.
     */
    public static void POSTAndGetResponseToString(final HashMap<String, String> map, final String urlString, final ListenerHttpStringResult listener)
    {
        MyLog.info("postAndGetContentToString url : " + urlString);
        POSTWithHeaderAndGetResponseToString(null, map, urlString, listener);
    }

    public static void POSTWithHeaderAndGetResponseToString(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerHttpStringResult listener)
    {
        MyLog.info("postAndGetContentToString url : " + urlString);
        POSTAndGetResponse(mapHeader, map, urlString, new ListenerInputStream()
        {
            @Override
            public void onSuccess(InputStream inputStream)
            {
                onStringResult(inputStreamToString(inputStream), listener);
            }

            @Override
            public void onError(String error, int statusCode)
            {
                if (listener != null) listener.onError(error, statusCode);
            }
        });
    }


    /**
     * Takes the URL before the map, the reverse of the POST variant.
     */
    public static void GETAndGetResponseToString(final String urlString, final HashMap<String, String> map, final ListenerHttpStringResult listener)
    {
        MyLog.info("GETAndGetResponseToString url : " + urlString);
        GETWithHeaderAndGetResponseToString(null, map, urlString, listener);
    }

    public static void GETWithHeaderAndGetResponseToString(final HashMap<String, String> mapHeader, final HashMap<String, String> map, final String urlString, final ListenerHttpStringResult listener)
    {
        MyLog.info("GETWithHeaderAndGetResponseToString url : " + urlString);
        GETAndGetResponse(mapHeader, map, urlString, new ListenerInputStream()
        {
            @Override
            public void onSuccess(InputStream inputStream)
            {
                onStringResult(inputStreamToString(inputStream), listener);
            }

            @Override
            public void onError(String error, int statusCode)
            {
                if (listener != null) listener.onError(error, statusCode);
            }
        });
    }

    public static void DELETEAndGetResponseToString(final String urlString, final ListenerHttpStringResult listener)
    {
        MyLog.info("DELETEAndGetResponseToString url : " + urlString);
        DELETEWithHeaderAndGetResponseToString(null, urlString, listener);
    }

    public static void DELETEWithHeaderAndGetResponseToString(final HashMap<String, String> mapHeader, final String urlString, final ListenerHttpStringResult listener)
    {
        MyLog.info("DELETEWithHeaderAndGetResponseToString url : " + urlString);
        DELETEAndGetResponse(mapHeader, urlString, new ListenerInputStream()
        {
            @Override
            public void onSuccess(InputStream inputStream)
            {
                onStringResult(inputStreamToString(inputStream), listener);
            }

            @Override
            public void onError(String error, int statusCode)
            {
                if (listener != null) listener.onError(error, statusCode);
            }
        });
    }
    
    /** A body that could not be read (null) is an error, not a success. */
    private static void onStringResult(String result, ListenerHttpStringResult listener)
    {
        // An unreadable body is reported with status 0, since the real status was never checked
        // here.
        if (listener != null && result != null) listener.onSuccess(result);
        else if (listener != null) listener.onError("inputStreamToString error", 0);
    }

    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". Returns null on any read error,
     * including a null stream. The stream is closed on both paths.
     */
    public static String inputStreamToString(final InputStream inputStream)
    {
        String line = null;
        MyLog.debug("inputStreamToString. begins ");
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Decodes as UTF-8 through a reader with an 8-character buffer.
            BufferedReader myReader = new BufferedReader(new InputStreamReader(inputStream, CHARSET), 8);
            while (true) {
                line = myReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            result = sb.toString();
            result = result.replace(BOM, ""); // Strip the BOM
            MyLog.debug("inputStreamToString. BufferedReader result: " + result);
            inputStream.close();
        }
        catch (final Exception e) {
            MyLog.log(MyLog.Type.ERROR, "inputStreamToString. BufferedReader Error: " + e.toString());
            try { inputStream.close(); } catch (final Exception ignored) { }
        }
        return result;
    }


    /**
     * Builds a new CheckAppInfos on each call, so the package manager is queried every time. A
     * given map is changed and returned, and its entries under these fixed keys are overwritten.
     */
    public static HashMap<String, String> infosToAddAtRequest(Context context, HashMap<String, String> map)
	{
		CheckAppInfos infos = new CheckAppInfos(context);
		if (map == null) map = new HashMap<String, String>();
		map.put("id", AccountTools.getAndroidId(context));
        map.put("package", infos.getPackageName());
		map.put("operatingSystem", "android");
		map.put("versionCode", "" + infos.getVersionCode());
        map.put("nickname", MApplication.getCurrentUser(context).getNickname());
		map.put("languageCode", AccountTools.getCurrentISO3LanguageCode());
		map.put("countryCode", AccountTools.getCurrentCountryCode());
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			MyLog.debug("========= HttpRequestHelper infosToAddAtRequest - " + entry.getKey() + " - " + entry.getValue());
		}
		return map;
	}

	/**
	 * Called at the start of every request thread before the URL is built.
	 */
	public static void checkIfWEBSITEAvailable(String urlString)
	{
	}

    /**
     * HEAD and UPDATE have no wrapper methods; only GET, POST and DELETE are reached through the
     * helpers.
     */
    public enum TYPE { GET, POST, DELETE, HEAD, UPDATE };
}
