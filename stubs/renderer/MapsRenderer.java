/*
 * A plain stand-in for Google's maps renderer. On a phone the renderer is a host program (Google Play
 * services) that SupportMapFragment loads; Robolectric lacks it, so no map ever reaches onMapReady.
 * newMap() gives a real GoogleMap over stand-in delegates so that the app's own map code runs:
 * markers (they remember title, snippet, position and tag), marker icons, camera moves and the
 * marker click listener. Every other delegate call does nothing.
 */
package renderer;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class MapsRenderer implements InvocationHandler {
    private static final Map<GoogleMap, MapsRenderer> maps = new WeakHashMap<>();

    private final List<zzx> markers = new ArrayList<>();
    private zzat clickListener;
    /** What the last camera animation aimed at: a CameraPosition or a LatLngBounds. */
    private Object camera;

    /** A GoogleMap as the renderer would hand it to onMapReady. */
    public static GoogleMap newMap() {
        MapsRenderer renderer = new MapsRenderer();
        // The factories turn their arguments into what a CameraUpdate / BitmapDescriptor wraps.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (p, m, a) -> wrapFirst(m, a)));
        BitmapDescriptorFactory.zza(proxy(zzi.class, (p, m, a) -> wrapFirst(m, a)));
        GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class, renderer));
        maps.put(map, renderer);
        return map;
    }

    /** The markers now on the map, in the order they were added. */
    public static List<Marker> markers(GoogleMap map) {
        List<Marker> list = new ArrayList<>();
        for (zzx marker : maps.get(map).markers) list.add(new Marker(marker));
        return list;
    }

    /** The target of the last camera animation. */
    public static Object camera(GoogleMap map) {
        return maps.get(map).camera;
    }

    /** A tap on a marker: the click listener the app set is told, as the renderer tells it. */
    public static boolean click(GoogleMap map, Marker marker) throws Exception {
        for (zzx delegate : maps.get(map).markers) {
            if (new Marker(delegate).equals(marker)) return maps.get(map).clickListener.zzb(delegate);
        }
        return false;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "addMarker":
                zzx marker = newMarker((MarkerOptions) args[0]);
                markers.add(marker);
                return marker;
            case "animateCamera":
                camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                return null;
            case "setOnMarkerClickListener":
                clickListener = (zzat) args[0];
                return null;
            default:
                return fallback(proxy, method, args);
        }
    }

    private zzx newMarker(MarkerOptions options) {
        // title, snippet, position, tag
        Object[] fields = {options.getTitle(), options.getSnippet(), options.getPosition(), null};
        return proxy(zzx.class, (p, m, a) -> {
            switch (m.getName()) {
                case "zzl": return fields[0];
                case "zzk": return fields[1];
                case "zzi": return fields[2];
                case "zzh": return ObjectWrapper.wrap(fields[3]);
                case "zzu": fields[2] = a[0]; return null;
                case "zzx": fields[3] = ObjectWrapper.unwrap((IObjectWrapper) a[0]); return null;
                case "zzn": markers.remove(p); return null;
                case "zzC": return p == a[0];
                default: return fallback(p, m, a);
            }
        });
    }

    private static Object wrapFirst(Method method, Object[] args) {
        return ObjectWrapper.wrap(args == null ? method.getName() : args[0]);
    }

    /** Object's own methods by identity; any other call does nothing and answers the type's zero. */
    private static Object fallback(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode":
            case "zzg": return System.identityHashCode(proxy);
            case "toString": return "MapsRenderer stand-in " + method.getDeclaringClass().getSimpleName();
        }
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(MapsRenderer.class.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
