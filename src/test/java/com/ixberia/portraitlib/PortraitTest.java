package com.ixberia.portraitlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PortraitTest {

    @Test
    public void fromJSONReadsEveryPartInOrder() {
        Portrait portrait = Portrait.fromJSON("{\"basics\":{\"gender\":\"f\",\"mcc\":\"310\",\"city\":\"Oslo\",\"lifeStages\":[\"student\",\"parent\"]},"
                + "\"interests\":{\"categories\":[\"b\",\"a\"],\"interests\":[\"golf\"],\"brands\":{\"strong\":[\"x\",\"y\"],\"weak\":[\"z\"]}},"
                + "\"personas\":[\"traveller\",\"gamer\"]}");
        assertEquals("f", portrait.basics.gender);
        assertEquals("310", portrait.basics.mcc);
        assertEquals("Oslo", portrait.basics.city);
        assertEquals(Arrays.asList("student", "parent"), portrait.basics.lifeStages);
        assertEquals(Arrays.asList("b", "a"), portrait.interests.categories);
        assertEquals(Arrays.asList("golf"), portrait.interests.interests);
        assertEquals(Arrays.asList("x", "y"), portrait.interests.brands.strong);
        assertTrue(portrait.interests.brands.medium.isEmpty());
        assertEquals(Arrays.asList("z"), portrait.interests.brands.weak);
        assertEquals(Arrays.asList("traveller", "gamer"), portrait.personas);
    }

    @Test
    public void fromJSONLeavesOptionalPartsEmpty() {
        Portrait portrait = Portrait.fromJSON("{\"basics\":{\"gender\":null,\"lifeStages\":null},\"interests\":{\"brands\":null},\"personas\":null}");
        assertNull(portrait.basics.gender);
        assertNull(portrait.basics.googleAdId);
        assertTrue(portrait.basics.lifeStages.isEmpty());
        assertTrue(portrait.interests.categories.isEmpty());
        assertTrue(portrait.interests.brands.strong.isEmpty());
        assertTrue(portrait.personas.isEmpty());
    }

    @Test
    public void fromJSONRequiresBasicsAndInterests() {
        assertThrows(JSONException.class, () -> Portrait.fromJSON("{\"interests\":{}}"));
        assertThrows(JSONException.class, () -> Portrait.fromJSON("{\"basics\":{},\"interests\":null}"));
        assertThrows(JSONException.class, () -> Portrait.fromJSON("not json"));
    }
}
