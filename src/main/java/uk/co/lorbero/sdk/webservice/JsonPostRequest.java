package uk.co.lorbero.sdk.webservice;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.json.JsonHttpContent;
import com.google.api.client.json.jackson2.JacksonFactory;

import uk.co.lorbero.sdk.DebugLog;

/**
 * Backend API request that posts its content as JSON and parses the JSON answer
 *
 */
public abstract class JsonPostRequest<RESULT> extends BackendApiRequest<RESULT> {

    private static final String TAG = JsonPostRequest.class.getSimpleName();

    public JsonPostRequest(Class<RESULT> clazz) {
        super(clazz);
    }

    @Override
    public RESULT loadDataFromNetwork() throws Exception {
        DebugLog.log(TAG, "loadDataFromNetwork");

        JacksonFactory jsonFactory = new JacksonFactory();
        HttpRequest request = getHttpRequestFactory().buildPostRequest(new GenericUrl(getFullUrl()),
                new JsonHttpContent(jsonFactory, getContent()));
        request.setParser(jsonFactory.createJsonObjectParser());
        return request.execute().parseAs(getResultType());
    }

    /**
     * The object that is sent as the JSON body.
     */
    protected abstract Object getContent();
}
