/*
 * Sends REST calls to a cloud service through one pooled Apache HTTP client, signing in lazily.
 * The public getResource, getBinaryResource and putBinaryResource build a URL with buildUrl and
 * hand a verb code to executeWithAuth. executeWithAuth checks connectivity and the cached
 * authState, gets a session key from getSessionKey/authenticate when needed, and calls dispatch,
 * which picks getBinary, putBinary or putOrPost. Each request method adds auth and locale headers,
 * and checkResponse turns the HTTP status into a result or an exception and keeps any session
 * token. authenticate fetches a certificate, encrypts the secret with its public key and posts the
 * resulting key; httpClient, sessionToken and authState persist across calls.
 */
package com.obtanex.cloud.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.draterio.mworkorder.utilities.MobileConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.apache.commons.codec.binary.Hex;
import org.cloud.common.rest.RestException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only ensureClient is synchronized; sessionToken and authState are plain fields read and written
 * on every request path.
 */
public final class CloudClient
{
  /**
   * Resource targeted by the POST in authenticate that submits the encrypted session key.
   */
  private static final String AUTHENTICATION_DUMMY = "Ifs.Cloud.BaseResources.AuthenticationDummy";

  /**
   * Resource queried in authenticate for the certificate whose public key encrypts the secret.
   */
  private static final String SYSTEM_CERTIFICATE = "Ifs.Cloud.BaseResources.SystemCertificate";

  /**
   * Milliseconds, applied in ensureClient to connect, socket read and waiting for a pooled
   * connection alike.
   */
  private static final int CONNECTION_TIMEOUT = 90000;

  private static final int MAX_TOTAL_CONNECTIONS = 10;

  private static final int MAX_CONNECTIONS_PER_ROUTE = 5;

  /**
   * Read back from 200 responses into sessionToken and sent on requests with a session: or
   * authenticate: prefix.
   */
  private static final String HEADER_AUTHORIZATION = "X-IFSCloud-Authorization";

  private static final String HEADER_APP = "X-IFSCloud-App";

  private static final String HEADER_APPPROTOCOL = "X-IFSCloud-AppProtocol";

  /**
   * Read on 404 responses, where its value has the form CODE:detail.
   */
  private static final String HEADER_APPERROR = "X-IFSCloud-AppError";

  private static final String HEADER_LOCALE = "X-IFSCloud-Locale";

  /**
   * On unexpected status codes this header, or else the resource error header below, is appended
   * to the exception message.
   */
  private static final String HEADER_CLOUDERROR = "X-IFSCloud-CloudError";

  private static final String HEADER_RESOURCEERROR = "X-IFSCloud-ResourceError";

  private static final String AUTHORIZATION_SESSION = "session:";

  private static final String AUTHORIZATION_AUTHENTICATE = "authenticate:";

  /**
   * Path segments that buildUrl places between the base URL and the resource target.
   */
  private static final String URL_RESOURCE = "Downlink.svc/resource/";

  private static final String URL_BINARYRESOURCE = "Downlink.svc/binaryresource/";

  private final Context context;

  private final String appName;

  private final String appId;

  /**
   * Not final because it is assigned inside a try/catch; addAuthHeaders derives the protocol
   * header from it.
   */
  private String appVersion;

  private final String osVersion;

  boolean debuggable;

  // true to compress requests.
  boolean compressRequests = false;

  /**
   * Null until ensureClient builds it on the first request, then reused.
   */
  private DefaultHttpClient httpClient;

  /**
   * Set by checkResponse from a 200 response and cleared on any other status; while set it is sent
   * instead of the session key.
   */
  private String sessionToken = null;

  private String baseUrl = null;

  private String appKey = null;

  /**
   * Encrypted with the certificate's public key in authenticate.
   */
  private String secret = null;

  String systemId = null;

  /**
   * Result of the last authenticate call; null means no attempt yet. host holds the session key,
   * pin an error message, pinned marks a rejected sign-in and debug lets getSessionKey reuse it.
   */
  CertPinner authState = null;

  // Initialize the client
  public CloudClient(Context context, String applicationName, String serviceUrl, String systemId,
      String key, String secret)
  {
    this.appName = applicationName;
    // Only the application context is stored, so the client does not hold on to the caller's
    // context.
    this.context = context.getApplicationContext();

    // Grab the base url
    baseUrl = serviceUrl;
    this.systemId = systemId;
    appKey = key;
    this.secret = secret;

    // Get the unique application id.
    debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    // Must run after context and appName are assigned, since loadAppId reads both.
    appId = loadAppId(key);

    // Version details for the system information header
    osVersion = Build.VERSION.RELEASE;
    debuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    try
    {
      // versionName feeds the app and protocol headers; a missing package gives "unknown", which
      // addAuthHeaders sends whole as the protocol because it has no dot.
      appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException ex)
    {
      appVersion = "unknown";
    }
  }

  /** Dispatch to the correct method based on the http verb. */
  private Object dispatch(int httpVerb, String url, String recordSet, String sessionKey,
      HttpEntity entity)
  {
    // Verb 4 sends the entity with putBinary and verb 3 reads with getBinary; every other code
    // goes to putOrPost, which uses PUT for 2 and POST otherwise, so the getResource code 1
    // becomes a POST.
    switch (httpVerb)
    {
      case 4:
        return putBinary(url, sessionKey, entity);
      case 3:
        return getBinary(url, sessionKey);
      default:
        return putOrPost(httpVerb, url, recordSet, sessionKey);
    }
  }

  /** Call the web service, only retrying if we have a session key. */
  private Object executeWithAuth(int httpVerb, String url, String recordSet, boolean renew,
      HttpEntity entity)
  {
    // Both checks come before any request: once authenticate has been rejected, every later call
    // fails here, because nothing in this method clears authState before this throw.
    if (!isNetworkAvailable()) throw new OfflineException();
    if (null != authState && authState.pinned)
        throw new UnauthorizedException(authState.pin);

    // Only first use with an app key and renew set signs in up front; fetchResource passes renew
    // false, so authenticate's own certificate fetch never recurses into authentication.
    boolean needsAuth = null == authState && !TextUtils.isEmpty(appKey) && renew;

    String sessionKey = needsAuth ? getSessionKey() : null;
    Object result = null;

    try
    {
      // Also runs right after a first sign-in at the line above: getSessionKey then returns the
      // cached key when debug is set, and a non-empty pin from a failed authenticate becomes an
      // exception here.
      if (null != authState && renew)
      {
        sessionKey = getSessionKey();

        if (null != authState.pin && authState.pin.length() > 0)
        {
            // An ERROR_SECURITY_EXCEPTION message or a pinned state means rejected credentials;
            // any other pin text is reported as an SslException.
            if (authState.pin.startsWith("ERROR_SECURITY_EXCEPTION"))
                throw new UnauthorizedException(authState.pin);
            else if (authState.pinned)
                throw new UnauthorizedException(authState.pin);
            else
                throw new SslException(authState.pin);
        }
      }

      // Try to call the service as normal.
      result = dispatch(httpVerb, url, recordSet, sessionKey, entity);
    }
    catch (UnauthorizedException ex)
    {
      // Without an auth state or key there is nothing to renew with, so the failure goes to the
      // caller.
      if (null == authState || null == sessionKey) throw ex;

      try
      {
        // Try to call the service again.
        result = dispatch(httpVerb, url, recordSet, sessionKey, entity);
      }
      catch (UnauthorizedException ex2)
      {
        // Session key is out of date, need to sign in again and try again.
        authState = null;
        // Clearing authState first makes getSessionKey run authenticate afresh instead of
        // returning the cached key.
        sessionKey = getSessionKey();
        if (null == sessionKey) throw ex2;

        // Return the result from the last call.
        result = dispatch(httpVerb, url, recordSet, sessionKey, entity);
      }
    }
    return result;
  }

  // Returns the stored installation id, creating and storing one first if needed.
  // In dev mode the given id is used as is.
  private String loadAppId(String defaultId)
  {
    // In dev mode the key passed in doubles as the app id and nothing is stored.
    String id = defaultId;
    if (!MobileConfig.isDevMode(context))
    {
      SharedPreferences prefs = context.getSharedPreferences("ifsapplication.prefs", Context.MODE_PRIVATE);
      id = prefs.getString("appid", null);
      // Generated only once; later calls read the stored value from the private preferences file.
      if (null == id)
      {
        String newId;
        try
        {
          String deviceId = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE))
              .getDeviceId();
          // One digit per Build field, its length mod 10; a MODEL of 12 characters adds "2",
          // giving a 13-digit string.
          String hardware = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
              + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
              + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
              + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
              + Build.TYPE.length() % 10 + Build.USER.length() % 10;
          String androidId = Settings.Secure.getString(context.getContentResolver(),
              Settings.Secure.ANDROID_ID);
          String source = appName + deviceId + hardware + androidId;
          // The MD5 of name, device id, digits and Android id is hex-encoded into 32 characters.
          MessageDigest digest = MessageDigest.getInstance("MD5");
          digest.update(source.getBytes(), 0, source.length());
          newId = String.valueOf(Hex.encodeHex(digest.digest()));
        }
        catch (Exception ex)
        {
          // Any failure, such as a missing telephony service or a refused permission, falls back
          // to a random UUID, which is then stored like a derived id.
          newId = UUID.randomUUID().toString();
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("appid", newId);
        // commit writes synchronously, so the id is on disk before it is returned.
        editor.commit();
        id = newId;
      }
    }
    return id;
  }

  private static String buildUrl(String baseUrl, String urlPart, String target, ParamList params)
  {
    StringBuilder sb = new StringBuilder(baseUrl);

    if (!baseUrl.endsWith("/"))
      sb.append("/");

    while (target.startsWith("/"))
      target = target.substring(1);

    sb.append(urlPart);
    sb.append(target);
    // Only pair names and values are URL-encoded, not the target. params itself must not be null;
    // with no pairs nothing is appended, which lets authenticate put its query in the target.
    if (null != params.pairs && params.pairs.size() > 0)
    {
      sb.append("?");

      int count = params.pairs.size();
      for (int i = 0; count > i; ++i)
      {
        NameValuePair pair = (NameValuePair)params.pairs.get(i);
        if (i > 0)
          sb.append("&");

        sb.append(encodeParam(pair.name));
        sb.append("=");
        sb.append(encodeParam(pair.value));
      }
    }
    return sb.toString();
  }

  private HttpEntity getBinary(String url, String sessionKey)
  {
    ensureClient();
    // An IOException is retried once with a fresh request; the second one becomes an SslException.
    // ClientProtocolException is not retried.
    int tryCount = 1;
    while (true)
    {
      HttpGet request = new HttpGet(url);
      try
      {
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);

        if (compressRequests)
          request.setHeader(HTTP.CONTENT_ENCODING, "gzip");

        addAuthHeaders(request, sessionKey);
        addLocaleHeader(request);

        // Checked again on every attempt, so a retry after a dropped connection fails fast when
        // the device is offline.
        if (!isNetworkAvailable())
          throw new OfflineException();

        HttpResponse response = httpClient.execute(request);
        // A null flag makes a 401 release the body and report a generic message.
        response = checkResponse(response, null);
        // The entity is returned unread; ResponseContent takes it over, and the caller must
        // consume it to free the pooled connection.
        return response.getEntity();
      }
      catch(ClientProtocolException e)
      {
        throw new SslException(e);
      }
      catch(IOException e)
      {
        if (++tryCount > 2)
          throw new SslException(e);
      }
    }
  }

  private HttpEntity putBinary(String url, String sessionKey, HttpEntity data)
  {
    ensureClient();
    // Same single retry on IOException as getBinary; the caller's entity is attached to each
    // attempt.
    int tryCount = 1;

    while (true)
    {
      HttpPut request = new HttpPut(url);
      request.setEntity(data);
      try
      {
        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);

        if (compressRequests)
          request.setHeader(HTTP.CONTENT_ENCODING, "gzip");

        addAuthHeaders(request, sessionKey);
        addLocaleHeader(request);

        if (!isNetworkAvailable())
          throw new OfflineException();

        HttpResponse response = httpClient.execute(request);
        response = checkResponse(response, null);
        return response.getEntity();
      }
      catch(ClientProtocolException e)
      {
        throw new SslException(e);
      }
      catch(IOException e)
      {
        if (++tryCount > 2)
          throw new SslException(e);
      }
    }
  }

  private HttpResponse checkResponse(HttpResponse response, Boolean getMessage)
  {
    // Only 200 counts as success; every other code, other 2xx included, ends in an exception.
    int responseCode = response.getStatusLine().getStatusCode();
    switch (responseCode)
    {
      case 200:
        if (response.containsHeader(HEADER_AUTHORIZATION))
        {
          sessionToken = response.getFirstHeader(HEADER_AUTHORIZATION).getValue();
        }
        return response;
      case 404:
        // Every non-200 status clears the token, so the next request authenticates with the
        // session key.
        sessionToken = null;
        // Consuming the body before throwing lets the connection return to the pool.
        releaseEntity(response);
        if (response.containsHeader(HEADER_APPERROR))
        {
          String value = response.getFirstHeader(HEADER_APPERROR).getValue();
          if (!TextUtils.isEmpty(value))
          {
            // For example, ERROR_APP_NOT_FOUND:Orders throws TlsHandshakeException("Orders"); text
            // after a second colon is dropped, and unknown codes or values without a colon fall
            // through to the generic exception.
            String splits[] = value.split(":");
            if (splits.length >= 2)
            {
              if ("ERROR_APP_RESOURCE_NOT_FOUND".equals(splits[0]))
                throw new CertChainException(splits[1]);
              else if ("ERROR_APP_CONFIG_NOT_FOUND".equals(splits[0]))
                throw new CertPinException(splits[1]);
              else if ("ERROR_APP_NOT_FOUND".equals(splits[0]))
                throw new TlsHandshakeException(splits[1]);
              else if ("ERROR_APP_VERSION".equals(splits[0]))
                throw new KeyPinException(splits[1]);
            }
          }
        }
        throw new CertChainException("Cloud resource not found");
      case 401:
        sessionToken = null;
        String message = "Unexpected authentication error";
        // Boolean.TRUE.equals treats null like false; only putOrPost asks for the body, which then
        // becomes the exception message.
        if (Boolean.TRUE.equals(getMessage))
        {
          try
          {
            // get the response body
            message = EntityUtils.toString(response.getEntity(), "UTF-8");
          }
          catch(IOException e)
          {
            throw new SslException("Unexpected cloud response.");
          }
        }
        else
          releaseEntity(response);
        throw new UnauthorizedException(message);
      default:
        sessionToken = null;
        releaseEntity(response);
        message = null;
        if (response.containsHeader(HEADER_CLOUDERROR))
          message = response.getFirstHeader(HEADER_CLOUDERROR).getValue();
        else if (response.containsHeader(HEADER_RESOURCEERROR))
          message = response.getFirstHeader(HEADER_RESOURCEERROR).getValue();

        // A 500 with a cloud error header gives "Unexpected http status code 500" plus a newline
        // and the header text.
        throw new SslException("Unexpected http status code " + responseCode + (
            TextUtils.isEmpty(message) ? "" : "\n" + message));
    }
  }

  private static void releaseEntity(HttpResponse response)
  {
    // Read errors are swallowed because the caller is about to throw a more useful exception
    // anyway.
    try
    {
      HttpEntity body = response.getEntity();
      if (body != null)
        body.consumeContent();
    }
    catch(IOException ignored)
    {
    }
  }

  private JSONArray putOrPost(int httpVerb, String url, String recordSet, String sessionKey)
  {
    ensureClient();
    int tryCount = 1;
    JSONArray jsonArray = null;

    boolean loop = true;
    while (loop)
    {
      HttpEntity entity = null;
      // Verb 2 sends a PUT; any other code sends a POST.
      HttpUriRequest request = (httpVerb == 2) ? (HttpUriRequest)new HttpPut(url)
        : (HttpUriRequest)new HttpPost(url);
      try
      {
        // A new entity is built from recordSet on each attempt, so a retry writes the body again
        // rather than reusing a used stream.
        entity = new EntityTemplate(new CloudRecordProducer(this, recordSet));
        ((HttpEntityEnclosingRequestBase)request).setEntity(entity);

        request.setHeader("Accept-Encoding", "gzip");
        request.setHeader(HTTP.CONN_DIRECTIVE, HTTP.CONN_KEEP_ALIVE);

        if (compressRequests)
          request.setHeader(HTTP.CONTENT_ENCODING, "gzip");

        addAuthHeaders(request, sessionKey);
        addLocaleHeader(request);

        if (!isNetworkAvailable())
          throw new OfflineException();

        HttpResponse response;
        try
        {
          response = httpClient.execute(request);
        }
        catch(NullPointerException ex)
        {
          throw new RestException("Null pointer exception while calling http client.", ex);
        }
        // TRUE asks checkResponse to use the 401 body as the error message.
        response = checkResponse(response, Boolean.valueOf(true));
        jsonArray = parseJsonArray(response);
        loop = false;
      }
      catch(ClientProtocolException e)
      {
        throw new SslException(e);
      }
      catch(IOException e)
      {
        if (++tryCount > 2)
          throw new SslException(e);
      }
      finally
      {
        // Runs after success, retry or failure, consuming the request entity built for this
        // attempt.
        try
        {
          if (entity != null)
            entity.consumeContent();
        }
        catch(IOException e)
        {
        }
      }

    }

    return jsonArray;
  }

  // Turns a JSON response into a record collection
  private static JSONArray parseJsonArray(HttpResponse response) throws IOException
  {
    HttpEntity entity = response.getEntity();

    // The whole body is read as UTF-8; a top-level JSON object or other non-array text becomes a
    // RestException.
    String content = EntityUtils.toString(entity, "UTF-8");

    try
    {
      return new JSONArray(content);
    }
    catch (JSONException e)
    {
      throw new RestException("Cloud resource returned invalid JSON.", e);
    }
  }

  private static void addLocaleHeader(HttpRequest request)
  {
    Locale loc = Locale.getDefault();
    // Language alone, or language-country such as en-US when the default locale has a country.
    StringBuilder locale = new StringBuilder(loc.getLanguage());
    String country = loc.getCountry();
    if (!TextUtils.isEmpty(country))
    {
      locale.append("-");
      locale.append(country);
    }
    request.setHeader(HEADER_LOCALE, locale.toString());
  }

  private void addAuthHeaders(HttpRequest request, String sessionKey)
  {
    // The session token takes priority over the key; with neither, no authorization header is
    // sent.
    if (null != sessionToken)
      request.addHeader(HEADER_AUTHORIZATION, AUTHORIZATION_SESSION + sessionToken);
    else if (null != sessionKey)
      request.addHeader(HEADER_AUTHORIZATION, AUTHORIZATION_AUTHENTICATE + sessionKey);

    // For example Orders^<appId>^Android^10^3.2.1.
    request.addHeader(HEADER_APP, appName + "^" + appId + "^Android^" + osVersion + "^" + appVersion);
    // The protocol keeps the first two version parts: 3.2.1 gives 3.2 and "3." gives 3; a version
    // with no dot, or only one at the start, is sent whole.
    if (appVersion.indexOf(".") > 0) {
        String[] parts = appVersion.split("\\.");
        if (parts.length > 1)
            request.addHeader(HEADER_APPPROTOCOL, parts[0] + "." + parts[1]);
        else
            request.addHeader(HEADER_APPPROTOCOL, parts[0]);
    } else {
        request.addHeader(HEADER_APPPROTOCOL, appVersion);
    }
  }

  private JSONArray fetchResource(String target, String recordSet, ParamList list)
  {
    checkNotEmpty(target);
    String url = buildUrl(baseUrl, URL_RESOURCE, target, list);
    checkPagingParams(url);
    // renew false means no sign-in and no retry, which authenticate needs for its certificate
    // fetch.
    return (JSONArray)executeWithAuth(1, url, recordSet, false, null);
  }

  private static void checkNotEmpty(String val)
  {
    if (null == val || 0 >= val.length())
      throw new IllegalArgumentException("Invalid cloud target");
  }

  private boolean isNetworkAvailable()
  {
    // Use this system service to determine the network status
    ConnectivityManager connManager = (ConnectivityManager)context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (null != connManager)
    {
      NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
      // A network that is still connecting counts as available; a missing connectivity service
      // counts as offline.
      return null != networkInfo && networkInfo.isConnectedOrConnecting();
    }
    return false;
  }

  private static String encodeParam(String param)
  {
    try
    {
      // Form encoding, so a space becomes + and & becomes %26.
      return URLEncoder.encode(param, "UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      Log.wtf("IFSCloudClient", "Invalid character set", ex);
    }
    return param;
  }

  private synchronized void ensureClient()
  {
    // Synchronized, so concurrent first calls build a single client.
    if (null != httpClient) return;

    BasicHttpParams params = new BasicHttpParams();
    // Sends bodies without waiting for a 100-continue reply.
    HttpProtocolParams.setUseExpectContinue(params, false);
    HttpProtocolParams.setUserAgent(params, "IFSAndroidClient/1.0");

    // Set connection timeout
    HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
    HttpConnectionParams.setSoTimeout(params, CONNECTION_TIMEOUT);
    ConnManagerParams.setTimeout(params, CONNECTION_TIMEOUT);

    // Set connection pool
    ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

    // Up to 5 connections per host within the total of 10.
    ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_CONNECTIONS_PER_ROUTE);
    ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

    // Set the commons scheme registry
    SchemeRegistry schemeRegistry = new SchemeRegistry();
    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

    // Create the pool manager
    ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
    DefaultHttpClient defHttpClient = new DefaultHttpClient(manager, params);

    // compressRequests is read only here, so changing it later changes headers but not this
    // interceptor.
    if (compressRequests)
      defHttpClient.addRequestInterceptor(new com.dorravo.architecture.services.GzipRequestInterceptor());

    // Added unconditionally to pair with the Accept-Encoding: gzip header every request sends.
    defHttpClient.addResponseInterceptor(new com.dorravo.architecture.services.GzipResponseInterceptor());

    httpClient = defHttpClient;
  }

  private String getSessionKey()
  {
    // An auth state is reused only when debug is set; otherwise authenticate runs again. The
    // returned host is null when authenticate fails or skips sign-in.
    if (null == authState || !authState.debug)
    {
      authState = authenticate();
    }

    return authState.host;
  }

  private static void checkPagingParams(String url)
  {
    // Substring checks on the built URL, so the names must appear literally in the query.
    if (0 > url.indexOf("pageSize=")) // no pageSize detected
      throw new IllegalStateException("URL parameter pageSize is mandatory.");
    if (0 > url.indexOf("page=")) // no page detected
      throw new IllegalStateException("URL parameter page is mandatory.");
  }

  final CertPinner authenticate()
  {
    CertPinner pin = new CertPinner();
    // A base URL containing 48080 skips sign-in: debug is set, no request is made and host stays
    // null.
    if (baseUrl.contains("48080")) {
        pin.debug = true;
    } else {
        try
        {
          JSONObject jObject = new JSONObject();
          // The system id travels as the JSON record set of the certificate query.
          jObject.put("SystemID", systemId);

          ParamList params = new ParamList();
          params.add("pageSize", "1");
          params.add("page", "0");
          JSONArray jarray = fetchResource(SYSTEM_CERTIFICATE, jObject.toString(), params);
          if (null != jarray && 0 < jarray.length())
          {
            // The first record's Certificate field holds a Base64 X.509 certificate; an empty
            // result leaves the pin unset and debug false.
            String certStr = jarray.getJSONObject(0).getString("Certificate");
            if (!TextUtils.isEmpty(certStr))
            {
              byte[] decoded = Base64.decode(certStr, Base64.DEFAULT);
              ByteArrayInputStream bais = new ByteArrayInputStream(decoded);
              CertificateFactory cf = CertificateFactory.getInstance("X509");
              X509Certificate cert = (X509Certificate)cf.generateCertificate(bais);
              PublicKey rsaPublicKey = cert.getPublicKey();

              // The secret's UTF-8 bytes must fit one RSA-OAEP block, or IllegalBlockSizeException
              // is caught below.
              Cipher cipher = Cipher.getInstance("RSA/None/OAEPWithSHA1AndMGF1Padding");
              byte[] data = secret.getBytes("UTF-8");
              cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
              byte[] encodedBytes = cipher.doFinal(data);
              encodedBytes = Base64.encode(encodedBytes, Base64.NO_WRAP);
              // The session key is Base64 of systemId^appKey^<Base64 ciphertext>, all without line
              // breaks.
              String encodedData = Base64.encodeToString((systemId + "^" +
                  appKey + "^" +
                  new String(encodedBytes, "UTF-8")).getBytes("UTF-8"),
                  Base64.NO_WRAP);
              String sessionKey = encodedData != null ? new String(encodedData) : encodedData;

              String url = buildUrl(baseUrl, URL_RESOURCE, AUTHENTICATION_DUMMY + "?pageSize=1&page=0",
                  new ParamList());

              // Called directly, not through executeWithAuth, so there is no retry, and the key
              // goes out with the authenticate: prefix while no session token is held.
              JSONArray array = (JSONArray)putOrPost(1, url, null, sessionKey);
              boolean accepted;
              try
              {
                // Success needs a first record whose Status equals ok, case ignored.
                accepted = null != array && 0 < array.length()
                    && array.getJSONObject(0).getString("Status").equalsIgnoreCase("ok");
              }
              catch (JSONException ex)
              {
                // This SslException is caught below, so an unreadable reply is recorded as
                // "Service down or not accessible?".
                throw new SslException("Unable to read Authentication JSON response.", ex);
              }
              if (!accepted)
                throw new UnauthorizedException("Unknown authentication error.");

              // Only this path stores a key and sets debug, so getSessionKey reuses it on later
              // calls.
              pin.loadPublicKey(cert);
              pin.host = sessionKey;
              pin.debug = true;
              pin.pinned = false;
            }
          }
        }
        catch (UnsupportedEncodingException ex)
        {
          Log.wtf("IFSCloudClient", "Unsupported encoding", ex);
          pin.pin = "Exception: Unsupported encoding";
        }
        catch (UnauthorizedException ee)
        {
          // Only a rejection marks pinned; executeWithAuth then refuses every later call without
          // contacting the service.
          pin.pin = ee.getMessage();
          pin.pinned = true;
        }
        catch (CertificateException ex1)
        {
          pin.pin = "Exception: Error generating certificate";
        }
        catch (NoSuchAlgorithmException ex1)
        {
          pin.pin = "Exception: RSA not recognized as cipher";
        }
        catch (NoSuchPaddingException ex1)
        {
          pin.pin = "Exception: Unrecognized RSA padding";
        }
        catch (InvalidKeyException ex1)
        {
          pin.pin = "Exception: Invalid cipher key";
        }
        catch (IllegalBlockSizeException ex1)
        {
          pin.pin = "Exception: Illegal block size";
        }
        catch (BadPaddingException ex1)
        {
          pin.pin = "Exception: Bad padding";
        }
        catch (SslException ex1)
        {
          pin.pin = "Exception: Service down or not accessible?";
        }
        catch (IllegalArgumentException ex1)
        {
          pin.pin = "Exception: Invalid service URL?";
        }
        catch (IllegalStateException ex1)
        {
          pin.pin = "Exception: Invalid or empty service URL?";
        }
        catch (Exception ex1)
        {
          // Catches the rest, such as a missing Certificate field, recording its message in pin
          // rather than throwing.
          pin.pin = "Exception: " + ex1.getMessage();
        }
    }

    return pin;
  }

  /**
   * GETs a binary resource from cloud.
   *
   * @param resourceName Name of the resource.
   * @param params Optional parameters to resource call.
   *
   * @return Response as an HTTP Entity.
   *
   * @throws NullPointerException  If resourceName or params parameter is null.
   */
  public final ResponseContent getBinaryResource(String resourceName, ParamList params)
  {
    String url = buildUrl(baseUrl, URL_BINARYRESOURCE, resourceName, params);
    // renew true allows sign-in and retries; unlike getResource, neither the name nor paging is
    // checked.
    HttpEntity data = (HttpEntity)executeWithAuth(3, url, null, true, null);
    return new ResponseContent(data);
  }

  /**
   * PUTs a binary resource to cloud.
   *
   * @param resourceName Name of the resource.
   * @param params Optional parameters to resource call.
   * @param data Binary data.
   *
   * @return Response as an HTTP Entity.
   *
   * @throws NullPointerException  If resourceName or params parameter is null.
   */
  public final ResponseContent putBinaryResource(String resourceName, ParamList params, HttpEntity data)
  {
    String url = buildUrl(baseUrl, URL_BINARYRESOURCE, resourceName, params);
    HttpEntity result = (HttpEntity)executeWithAuth(4, url, null, true, data);
    return new ResponseContent(result);
  }

  /**
   * Queries cloud data from a view or a package procedure.
   *
   * @param resourceName consists of Module, Schema version and package name, or view name.
   *          e.g. Ifs.Cloud.BaseResources.SystemCertificate.
   * @param recordSet the JSON data recordSet or null if not necessary for cloud method.
   * @param params all parameters supported by the cloud service resource.
   *          pageSize and page parameters are mandatory.
   *
   * @return JSONArray of cloud data.
   * @throws IllegalArgumentException If resourceName parameter was null or empty.
   * @throws IllegalStateException If pageSize and/or page parameters are missing.
   */
  public final JSONArray getResource(String resourceName, String recordSet, ParamList params)
  {
    // Checks happen before any network use; the query is sent as a POST with recordSet as its
    // body.
    checkNotEmpty(resourceName);
    String url = buildUrl(baseUrl, URL_RESOURCE, resourceName, params);
    checkPagingParams(url);
    return (JSONArray)executeWithAuth(1, url, recordSet, true, null);
  }
}
