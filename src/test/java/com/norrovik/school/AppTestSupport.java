/*
 * Test helpers that imitate a cold app start under Robolectric: they reset singletons, run the
 * startup content provider, give the device a network, and poll the main looper until a condition
 * holds or a unique work ends. Tests call startApp before using WorkManager, and connectNetwork
 * before enqueueing work that has a network constraint.
 */
package com.norrovik.school;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.norrovik.school.DB_ROOM.App_DB;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Starts what the device would start for the app, and waits on the main looper as the device runs it. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * A fresh app process for each test's application: the app's store reopens, and WorkManager
     * starts from its startup provider.
     */
    public static WorkManager startApp() throws Exception {
        // Dropping the database singleton makes the next App_DB.getInstance open against this
        // test's application rather than an earlier one.
        clearStatic(App_DB.class, "instance");
        Application app = RuntimeEnvironment.getApplication();
        // Sets the process name to the package name, so the app presents as running in its main
        // process.
        app.getApplicationInfo().processName = app.getPackageName();
        // WorkManager and the startup initializer are cleared before the provider runs. Its
        // initialisation then builds them anew for this application instead of finding ones bound
        // to an earlier test.
        clearStatic(WorkManagerImpl.class, "sDelegatedInstance");
        clearStatic(WorkManagerImpl.class, "sDefaultInstance");
        clearStatic(AppInitializer.class, "sInstance");
        // The authority is the package name plus androidx-startup, which matches the authority the
        // startup library's provider declares.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // Returns the instance the provider has just created.
        return WorkManager.getInstance(app);
    }

    /** Library singletons outlive a test's application in the shared sandbox: drop them. */
    public static void clearStatic(Class<?> owner, String name) throws Exception {
        // getDeclaredField also finds private fields, but it throws NoSuchFieldException if the
        // field's name differs. The null receiver works because the field is static.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A validated network, which work that needs a connection waits for. */
    public static void connectNetwork() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Attaches the capabilities to the current active network, so constraints that require a
        // connection are met.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }

    /** Runs the main looper until the probe answers non-null, for 20 seconds at most. */
    public static <T> T await(Supplier<T> probe) throws InterruptedException {
        // 400 rounds of 50 ms sleep give the 20 second limit. Each round first runs the main
        // looper's pending tasks, so posted callbacks happen before the probe is asked.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.get();
            if (value != null) return value;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The state of the unique work once it has finished. */
    public static WorkInfo.State awaitWork(WorkManager workManager, String uniqueName) throws InterruptedException {
        return await(() -> {
            try {
                List<WorkInfo> infos = workManager.getWorkInfosForUniqueWork(uniqueName).get();
                // Only the first info is checked. Null, meaning none yet or not finished, keeps
                // await polling; a finished state such as SUCCEEDED or FAILED ends it.
                return infos.isEmpty() || !infos.get(0).getState().isFinished() ? null : infos.get(0).getState();
            } catch (Exception e) {
                // A failed lookup is rethrown unchecked, since a Supplier cannot throw checked
                // exceptions.
                throw new IllegalStateException(e);
            }
        });
    }
}
