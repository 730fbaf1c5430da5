/*
 * Acts as a map key for an API together with its options and account name. Equality compares all
 * three fields through KeyUtils.equal, and the hash is computed once from the same three, so a key
 * can be looked up again with a freshly built identity.
 */
package gms.api.core;

import androidx.annotation.NonNull;

import api.ApiDefinition;
import common.KeyUtils;

public final class ApiIdentity<O extends ApiDefinition.Options> {
    private final int hash;
    private final ApiDefinition api;
    private final ApiDefinition.Options apiOptions;
    private final String accountName;

    private ApiIdentity(ApiDefinition api, ApiDefinition.Options apiOptions, String accountName) {
      this.api = api;
      this.apiOptions = apiOptions;
      this.accountName = accountName;
      // The fields are final, so the hash cached here always matches what equals compares.
      this.hash = KeyUtils.hash(api, apiOptions, accountName);
    }

    @NonNull
    public static <O extends ApiDefinition.Options> ApiIdentity<O> of(@NonNull ApiDefinition<O> api, O options, String accountName) {
        return new ApiIdentity<>(api, options, accountName);
    }

    @NonNull
    public final String getApiName() {
        return this.api.getName();
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o == this) {
            return true;
        } else {
            if (!(o instanceof ApiIdentity)) {
                return false;
            } else {
                // The raw cast is enough because the generic options type is erased at runtime;
                // only the stored values are compared.
                ApiIdentity key = (ApiIdentity) o;
                return KeyUtils.equal(this.api, key.api) &&
                        KeyUtils.equal(this.apiOptions, key.apiOptions) &&
                        KeyUtils.equal(this.accountName, key.accountName);
            }
        }
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
