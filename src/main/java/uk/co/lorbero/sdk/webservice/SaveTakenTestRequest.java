/*
 * Posts a taken test, wrapped in a ValueObject, as JSON to the Tests.svc SaveTakenTest method
 * through JsonPostRequest, and parses the answer into an empty SaveTakenTestResponse.
 */
package uk.co.lorbero.sdk.webservice;

/**
 * Spice request to save a taken test
 *
 */
public class SaveTakenTestRequest extends JsonPostRequest<SaveTakenTestResponse> {

    private static final String URL = "Tests.svc/json/SaveTakenTest";

    private TakenTest mTakenTest;

    public SaveTakenTestRequest(TakenTest takenTest) {
        super(SaveTakenTestResponse.class);

        mTakenTest = takenTest;
    }

    @Override
    protected String getMethodUrl() {
        return URL;
    }

    @Override
    protected Object getContent() {
        return new ValueObject(mTakenTest);
    }
}
