/*
 * Tests the Room DAOs reached through LocalCache: liked templates, downloaded templates and
 * channel tabs. freshStore nulls the static instance before each test so it does not reuse the
 * store an earlier test left. template builds entities with a topics list and a DetailShareInfo,
 * so the round trips also cover fields that are not plain columns.
 */
package com.syridor.template.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syridor.template.candy.bean.TemplateSqlEntity;
import com.syridor.template.candy.bean.XsTemplateEntity;
import com.syridor.template.channel.bean.ChannelTab;
import com.syridor.template.detail.bean.DetailShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The Room store (XsDatabase through LocalCache) keeps templates, likes, downloads and tabs. */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {

    @Before
    public void freshStore() throws Exception {
        Field field = LocalCache.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Only id, name and sort vary; contentType, topics and share info are the same for every
     * template built here.
     */
    private static XsTemplateEntity template(int id, String name, long sort) {
        XsTemplateEntity t = new XsTemplateEntity();
        t.id = id;
        t.name = name;
        t.sort = sort;
        t.contentType = 2;
        t.topics = Arrays.asList("相册", "夏天");
        t.shareInfo = new DetailShareInfo("http://x/101.mp4", 1, name, null, "desc", "http://x/p.png", null);
        return t;
    }

    @Test
    public void likedTemplatesRoundTrip() {
        TemplateDao dao = LocalCache.getInstance().getTemplateLikeDao();
        dao.insert(template(101, "夏日相册", 90));
        dao.insert(template(102, "动感卡点", 80));

        XsTemplateEntity stored = dao.findById(101);
        assertEquals("夏日相册", stored.name);
        assertEquals(Arrays.asList("相册", "夏天"), stored.topics);
        assertEquals("http://x/101.mp4", stored.shareInfo.getUrl());
        // A freshly inserted template is not liked until updated.
        assertFalse(stored.isLike);

        stored.isLike = true;
        dao.update(stored);
        XsTemplateEntity other = dao.findById(102);
        other.isLike = true;
        dao.update(other);

        // Both rows are liked now; sort 80 puts 102 before 101 with 90, so the order is ascending.
        List<XsTemplateEntity> liked = dao.getLikedTemplates(true);
        assertEquals(2, liked.size());
        assertEquals(102, liked.get(0).id); // ordered by sort
        assertTrue(dao.getLikedTemplates(false).isEmpty());
        // An id never stored gives null rather than an exception.
        assertNull(dao.findById(999));
    }

    @Test
    public void insertIgnoresATemplateAlreadyStored() {
        TemplateDao dao = LocalCache.getInstance().getTemplateLikeDao();
        dao.insert(template(101, "夏日相册", 90));
        // The second insert of id 101 returns -1 and leaves the first row, name included,
        // untouched.
        assertEquals(-1, dao.insert(template(101, "renamed", 90)));
        assertEquals("夏日相册", dao.findById(101).name);
    }

    @Test
    public void downloadedTemplatesRoundTrip() {
        TemplateSqlDao dao = LocalCache.getInstance().getTemplateDao();
        XsTemplateEntity t = template(103, "人像抠图", 70);
        t.maxCount = 1;
        t.md5 = "abc";
        // convertTemplateToSql derives savePath, which the check below shows ends in
        // template/1/103.
        dao.insert(new TemplateSqlEntity().convertTemplateToSql(t));

        TemplateSqlEntity stored = dao.queryById(103);
        assertEquals("abc", stored.md5);
        assertTrue(stored.savePath.endsWith("template/1/103"));
        // queryFirstByCount(1) finds the row whose maxCount was set to 1.
        assertEquals(103, dao.queryFirstByCount(1).id);
        // Ids with no row, here 5, are skipped, so two ids give one row.
        assertEquals(1, dao.queryByIds(new int[]{103, 5}).size());
        assertEquals(1, dao.queryAll().size());
    }

    @Test
    public void channelTabsRoundTrip() {
        ChannelTabDao dao = LocalCache.getInstance().getChannelTabDao();
        dao.insertAll(Arrays.asList(new ChannelTab(1, "推荐", "template", true, null, "101,102"),
                new ChannelTab(2, "卡点", "template", false, null, "101")));
        // insertAll stores both tabs, and findById(1) returns the first one's name.
        assertEquals(2, dao.getAll().size());
        assertEquals("推荐", dao.findById(1).channelName);
    }
}
