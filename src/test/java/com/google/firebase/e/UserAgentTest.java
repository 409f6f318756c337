package com.google.firebase.e;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.e;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class UserAgentTest {
    @After
    public void tearDown() {
        d.b().a().clear();
    }

    @Test
    public void containerTurnsTheComponentIntoThePublisherOfJoinedVersions() {
        e container = new e() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> Set<T> b(Class<T> type) {
                if (type != f.class) {
                    return Collections.emptySet();
                }
                return (Set<T>) new LinkedHashSet<>(Arrays.asList(new f("fire-core", "19.3.0"), new f("fire-analytics", "17.4.0")));
            }
        };
        h publisher = b.b().d().a(container);
        assertEquals("fire-core/19.3.0 fire-analytics/17.4.0", publisher.a());
        d.b().a().add(new f("kotlin", "1.3.72"));
        assertEquals("fire-core/19.3.0 fire-analytics/17.4.0 kotlin/1.3.72", publisher.a());
    }
}
