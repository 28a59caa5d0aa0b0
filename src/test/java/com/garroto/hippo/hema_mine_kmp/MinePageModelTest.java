package com.garroto.hippo.hema_mine_kmp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The MY page's model: an answer without data takes the fallback. */
public class MinePageModelTest {

    @Test
    public void answerWithoutDataTakesFallback() {
        KMinePageModel fallback = new KMinePageModel();
        assertSame(fallback, KMinePageModel.Companion.parse("{\"ret\":[\"FAIL::x\"]}", () -> fallback));
        assertNull(KMinePageModel.Companion.parse("not json"));
    }
}
