/*
 * Checks that the runtime builds the publisher from the registered LibraryVersion components, and
 * that versions added to the global registrar later appear in the next getUserAgent result.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;

public class DefaultUserAgentPublisherTest {
    @Test
    public void runtimeTurnsTheComponentIntoThePublisherOfJoinedVersions() {
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                DefaultUserAgentPublisher.component(), LibraryVersionComponent.create("fire-core", "19.3.0"));
        UserAgentPublisher publisher = runtime.get(UserAgentPublisher.class);
        assertEquals("fire-core/19.3.0", publisher.getUserAgent());
        // The registrar is a process-wide singleton, so this registration stays for any later test
        // in the same JVM.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("kotlin", "1.3.72");
        assertEquals("fire-core/19.3.0 kotlin/1.3.72", publisher.getUserAgent());
    }
}
