package exceptions;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public abstract class ApiExceptionMapper {
    /**
     * An ApiException as it is; any other exception as an ApiException with an internal-error
     * Status that carries its message.
     */
    public static ApiException mapException(Exception exception) {
        if (exception instanceof ApiException) {
            return (ApiException) exception;
        }
        return new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, exception.getMessage()));
    }
}
