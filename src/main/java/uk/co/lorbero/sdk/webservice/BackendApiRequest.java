package uk.co.lorbero.sdk.webservice;

import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import uk.co.lorbero.sdk.DebugLog;

/**
 * The base class for all backend API requests
 *
 */
public abstract class BackendApiRequest<RESULT> extends GoogleHttpClientSpiceRequest<RESULT> {

    private static final String TAG = BackendApiRequest.class.getSimpleName();

    private static final String DEFAULT_API_URL = "https://www.backend.example";

    /**
     * System property that points the SDK at another backend; DEFAULT_API_URL when it is unset.
     */
    public static final String API_URL_PROPERTY = "uk.co.lorbero.sdk.apiUrl";

	public BackendApiRequest(Class<RESULT> clazz){
		super(clazz);
	}


	/**
	 * Joins base address and method path with one slash; with the default empty path the result
	 * ends in "/".
	 */
	protected String getFullUrl() {
        String fullUrl = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL) + "/" + getMethodUrl();

        DebugLog.log(TAG, "getFullUrl - " + fullUrl);

        return fullUrl;
	}

    /**
     * Subclasses override this to name their endpoint.
     */
    protected String getMethodUrl() {
        return "";
    }
}
