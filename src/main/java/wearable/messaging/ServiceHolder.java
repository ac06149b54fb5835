/*
 * Holds one CompDataProviderService reference, passed in at construction, in a final field.
 */
package wearable.messaging;

import com.pelmetec.ralrenia.service.CompDataProviderService;

public final class ServiceHolder {
    public final CompDataProviderService service;

    public ServiceHolder(CompDataProviderService service) {
        this.service = service;
    }
}
