package uk.co.lorbero.sdk.webservice;

import com.octo.android.robospice.persistence.exception.SpiceException;

import uk.co.lorbero.sdk.SCException;

/**
 * {@link Exception} that indicates that fetching of closest servers has failed
 *
 */
public class FetchingClosestServersException extends SCException {

    public FetchingClosestServersException(SpiceException spiceException) {
        super(spiceException);
    }

    /**
     * The message is fixed whatever the cause; details of the failure stay in the wrapped
     * SpiceException.
     */
    @Override
    public String getMessage() {
        return "Fetching closest servers list request is failure";
    }
}
