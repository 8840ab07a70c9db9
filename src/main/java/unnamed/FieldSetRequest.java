/*
 * Holds an array of field items and, when executed, passes them to the service's zze call with a
 * zzak built from this request.
 */
package unnamed;

import com.google.android.gms.internal.icing.zzaa;
import com.google.android.gms.internal.icing.zzak;

final class FieldSetRequest extends BaseRequest {
    final FieldSetItem[] fields;

    FieldSetRequest(RequestContext context, FieldSetItem[] fields) {
        super();
        this.fields = fields;
    }

    @Override
    protected final void execute(zzaa service) {
        service.zze(new zzak(this), this.fields);
    }
}
