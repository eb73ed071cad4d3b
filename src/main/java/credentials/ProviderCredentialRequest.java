package credentials;

import java.util.List;
import java.util.Map;

/** A sign-in provider request: the provider id, its scopes and custom parameters. */
public class ProviderCredentialRequest {
    public String providerId;
    public List<String> scopes;
    public Map<String, String> customParameters;
}
