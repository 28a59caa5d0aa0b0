/*
 * Holds a process-wide set of class-and-method name pairs, filled once by the static initializer
 * when the class loads. The pairs cover message-queue polling, file sync and process waits,
 * socket, local-socket, DNS and SSL calls, audio playback and recording, and media codec buffer
 * calls. All access goes through one static getter.
 */
package hema.location;

import java.util.HashSet;
import java.util.Set;

public class BlockingMethodRegistry {
    /**
     * A HashSet keeps no order, so anyone iterating the set sees the entries in no defined order.
     */
    private static Set<PollMethod> registry = new HashSet<>();

    static {
        // 基础阻塞方法
        registry.add(new PollMethod("android.os.MessageQueue", "nativePollOnce"));
        // next is listed alongside nativePollOnce, so both the native frame and its Java caller in
        // MessageQueue have an entry.
        registry.add(new PollMethod("android.os.MessageQueue", "next"));

        registry.add(new PollMethod("sun.nio.ch.PollArrayWrapper", "poll0"));

        registry.add(new PollMethod("libcore.io.Linux", "poll"));

        // FileObserver's observer thread waits inside observe for file events.
        registry.add(new PollMethod("android.os.FileObserver$ObserverThread", "observe"));

        registry.add(new PollMethod("android.renderscript.RenderScript", "nContextPeekMessage"));

        // io
        registry.add(new PollMethod("libcore.io.Posix", "waitpid"));

        // fsync and fdatasync wait until written data reaches storage, which can take a long time
        // on slow devices.
        registry.add(new PollMethod("libcore.io.Posix", "fsync"));

        registry.add(new PollMethod("libcore.io.Posix", "fdatasync"));

        //RandomAccessFile
        registry.add(new PollMethod("libcore.io.Posix", "preadBytes"));
        // Positional (p-prefixed) and plain read and write calls are separate method names, so
        // each variant is listed on its own.
        registry.add(new PollMethod("libcore.io.Posix", "readBytes"));
        registry.add(new PollMethod("libcore.io.Posix", "pwriteBytes"));
        registry.add(new PollMethod("libcore.io.Posix", "writeBytes"));

        registry.add(new PollMethod("libcore.io.Posix", "sendtoBytes"));
        registry.add(new PollMethod("libcore.io.Posix", "recvfromBytes"));

        //ProcessManager
        registry.add(new PollMethod("java.lang.UNIXProcess", "waitForProcessExit"));

        //PerfEventReporter
        registry.add(new PollMethod("android.os.statistics.PerfEventReporter", "waitForPerfEventArrived"));

        //heap
        registry.add(new PollMethod("dalvik.system.VMRuntime", "runHeapTasks"));

        // net
        //Socket
        registry.add(new PollMethod("java.net.SocketInputStream", "socketRead0"));
        // Reads, writes and accepts on plain sockets are separate native methods, each with its
        // own entry.
        registry.add(new PollMethod("java.net.SocketOutputStream", "socketWrite0"));
        registry.add(new PollMethod("java.net.PlainSocketImpl", "socketAccept"));

        //LocalSocket
        registry.add(new PollMethod("android.net.LocalSocketImpl", "readba_native"));
        // LocalSocketImpl has array and single-byte forms of read and write, so all four are
        // listed, plus connect, bind and accept.
        registry.add(new PollMethod("android.net.LocalSocketImpl", "read_native"));
        registry.add(new PollMethod("android.net.LocalSocketImpl", "write_native"));
        registry.add(new PollMethod("android.net.LocalSocketImpl", "writeba_native"));
        registry.add(new PollMethod("android.net.LocalSocketImpl", "connectLocal"));
        registry.add(new PollMethod("android.net.LocalSocketImpl", "bindLocal"));
        registry.add(new PollMethod("android.net.LocalSocketImpl", "accept"));

        // Several operations appear under both libcore.io.Posix and libcore.io.Linux, so each
        // class name gets its own entry for the same method.
        registry.add(new PollMethod("libcore.io.Posix", "poll"));
        registry.add(new PollMethod("libcore.io.Posix", "connect"));
        registry.add(new PollMethod("libcore.io.Posix", "accept"));
        registry.add(new PollMethod("libcore.io.Linux", "connect"));
        registry.add(new PollMethod("libcore.io.Linux", "accept"));
        registry.add(new PollMethod("libcore.io.Linux", "android_getaddrinfo"));
        registry.add(new PollMethod("libcore.io.Linux", "getnameinfo"));
        registry.add(new PollMethod("libcore.io.Linux", "readBytes"));

        //DnsResolver
        registry.add(new PollMethod("libcore.io.Posix", "android_getaddrinfo"));

        //ssl
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_read"));
        // Plain and BIO forms of SSL read, write and handshake are all listed.
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_read_BIO"));
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_write"));
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_write_BIO"));
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_do_handshake"));
        registry.add(new PollMethod("com.android.org.conscrypt.NativeCrypto", "SSL_do_handshake_bio"));

        // audio
        //audio play
        registry.add(new PollMethod("android.media.AudioTrack", "native_write_byte"));
        // AudioTrack has a separate native write method for each sample format, so every format is
        // registered.
        registry.add(new PollMethod("android.media.AudioTrack", "native_write_short"));
        registry.add(new PollMethod("android.media.AudioTrack", "native_write_float"));
        registry.add(new PollMethod("android.media.AudioTrack", "native_write_native_bytes"));

        //audio record
        registry.add(new PollMethod("android.media.AudioRecord", "native_read_in_direct_buffer"));
        registry.add(new PollMethod("android.media.AudioRecord", "native_read_in_byte_array"));
        registry.add(new PollMethod("android.media.AudioRecord", "native_read_in_short_array"));
        registry.add(new PollMethod("android.media.AudioRecord", "native_read_in_float_array"));

        //media codec
        registry.add(new PollMethod("android.media.MediaCodec", "native_dequeueOutputBuffer"));
        // Both dequeue and queue calls of MediaCodec are listed, including the secure input
        // variant.
        registry.add(new PollMethod("android.media.MediaCodec", "native_dequeueInputBuffer"));
        registry.add(new PollMethod("android.media.MediaCodec", "native_queueInputBuffer"));
        registry.add(new PollMethod("android.media.MediaCodec", "native_queueSecureInputBuffer"));
    }

    /**
     * Returns the shared set itself rather than a copy, so a change made by one caller is seen by
     * every later caller.
     */
    public static Set<PollMethod> getRegistry() {
        return registry;
    }
}
