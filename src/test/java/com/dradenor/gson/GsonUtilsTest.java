/*
 * Round-trips an Item through toJson and fromJsonSafe, then checks that fromJsonSafe answers null
 * instead of throwing for broken JSON, for null input and for a JSON array read as a map type.
 */
package com.dradenor.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Map;

public class GsonUtilsTest {
    static class Item {
        String name;
        int n;
    }

    @Test
    public void fromJsonSafeAnswersNullForBadJson() {
        Item item = new Item();
        item.name = "a";
        item.n = 2;
        Item back = GsonUtils.fromJsonSafe(GsonUtils.toJson(item), Item.class);
        assertEquals("a", back.name);
        assertEquals(2, back.n);
        // The input is truncated (no closing brace) and gives a string where n is an int, and it
        // still yields null rather than an exception.
        assertNull(GsonUtils.fromJsonSafe("{\"n\":\"x\"", Item.class));
        assertNull(GsonUtils.fromJsonSafe(null, Item.class));
        // The Type overload is used so that the generic map type survives erasure.
        Map<String, Integer> map = GsonUtils.fromJsonSafe("{\"k\":3}", new TypeToken<Map<String, Integer>>() { }.getType());
        assertEquals(Integer.valueOf(3), map.get("k"));
        assertNull(GsonUtils.fromJsonSafe("[1]", new TypeToken<Map<String, Integer>>() { }.getType()));
    }
}
