package uk.co.lorbero.sdk.webservice;

/**
 * The backend's answer to {@link SaveTakenTestRequest}. Nothing reads its fields.
 *
 */
public class SaveTakenTestResponse {
}
