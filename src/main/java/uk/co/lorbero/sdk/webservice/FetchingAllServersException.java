package uk.co.lorbero.sdk.webservice;

import com.octo.android.robospice.persistence.exception.SpiceException;

import uk.co.lorbero.sdk.SCException;

/**
 * {@link Exception} that indicates that fetching of all servers has failed
 *
 */
public class FetchingAllServersException extends SCException {

    public FetchingAllServersException(SpiceException spiceException) {
        super(spiceException);
    }

    /**
     * The message is fixed; details of the failed request are only in the wrapped SpiceException.
     */
    @Override
    public String getMessage() {
        return "Fetching all servers list request is failure";
    }
}
