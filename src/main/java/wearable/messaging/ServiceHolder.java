package wearable.messaging;

import androidx.fragment.app.r_2;

import com.pelmetec.ralrenia.service.CompDataProviderService;

/**
 * Only keeps the service reference and adds no behavior.
 */
public final class ServiceHolder extends r_2 {
    public final CompDataProviderService service;

    public ServiceHolder(CompDataProviderService service) {
        this.service = service;
    }
}
