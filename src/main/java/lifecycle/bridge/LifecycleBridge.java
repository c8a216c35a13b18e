package lifecycle.bridge;

import androidx.lifecycle.g_2;
import androidx.lifecycle.s_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Bridge bound to an owner and the store that owner provides.
 */
public abstract class LifecycleBridge {
    public abstract void release();

    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args);

    /**
     * The owner must implement both bound types; its h() value is handed to the bridge together
     * with the owner.
     */
    public static <T extends g_2 & s_2> LifecycleBridge create(T owner) {
        return new LifecycleBridgeImpl(owner, ((s_2) owner).h());
    }
}
