/*
 * Stand-in for the runtime-permission library that the app asks through (no registry here serves
 * it). Written from the app's callers: requestEach emits one Permission per name, at once for
 * permissions already held (or below API 23), otherwise after the system dialog answers through a
 * headless fragment.
 */
package permissions.request;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import permissions.request.model.Permission;

public class RxPermissions {
    public static final String TAG = "RxPermissions";
    public static final int REQUEST_CODE = 42;

    public final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(final String... permissions) {
        List<Observable<Permission>> results = new ArrayList<>();
        List<String> unrequested = new ArrayList<>();
        RequestFragment fragment = getFragment();
        for (String name : permissions) {
            if (isGranted(name)) {
                results.add(Observable.just(new Permission(name, true, false)));
            } else {
                PublishSubject<Permission> subject = fragment.subjects.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    fragment.subjects.put(name, subject);
                    unrequested.add(name);
                }
                results.add(subject);
            }
        }
        Observable<Permission> all = Observable.concat(Observable.fromIterable(results));
        if (unrequested.isEmpty()) {
            return all;
        }
        final String[] names = unrequested.toArray(new String[0]);
        final RequestFragment target = fragment;
        return all.doOnSubscribe(d -> target.requestPermissions(names, REQUEST_CODE));
    }

    public RequestFragment getFragment() {
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /**
     * Headless fragment that receives the system dialog's answer.
     */
    public static class RequestFragment extends Fragment {
        public final java.util.Map<String, PublishSubject<Permission>> subjects = new java.util.HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                PublishSubject<Permission> subject = subjects.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                boolean rationale = !granted && getActivity() != null
                        && getActivity().shouldShowRequestPermissionRationale(permissions[i]);
                subject.onNext(new Permission(permissions[i], granted, rationale));
                subject.onComplete();
            }
        }
    }
}
