/*
 * Goes from a child's homework list into one homework's detail, taps the second picture of its
 * first row, and checks the PhotoViewer this starts. The viewer must have two pages and open on
 * the tapped picture. Each rotate button must put a new bitmap into the adapter's maps list at the
 * current page and show that same bitmap in the page's ImageView. The adapter's maps and photos
 * lists are indexed by page and are read directly.
 */
package com.fendalin.aixue.prps.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.fendalin.aixue.prps.app.AppTestBase;
import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.ui.child.learn.ChildHomeWork;
import com.fendalin.aixue.prps.app.ui.child.learn.ChildHomeWorkDetail;
import com.fendalin.aixue.prps.app.view.HackyViewPager;

import org.junit.Test;

/** A homework picture opens the viewer, which pages through the pictures and turns them. */
public class PhotoViewerTest extends AppTestBase {

    @Test
    public void homeworkPictureOpensViewerThatPagesAndTurns() {
        ChildHomeWork homework = open(openMyChilder(true), R.id.textView_homework, ChildHomeWork.class);
        // The homework list comes from the stub server, and 11 rows is that data's count.
        waitFor(() -> rows(list(homework)).getCount() == 11);
        ChildHomeWorkDetail detail = openFirst(homework, ChildHomeWorkDetail.class);
        waitFor(() -> rows(list(detail)).getCount() == 5);
        ((ViewGroup) row(detail, 0).findViewById(R.id.linear_image_container)).getChildAt(1).performClick();

        PhotoViewer viewer = started(detail, PhotoViewer.class);
        HackyViewPager pager = (HackyViewPager) viewer.findViewById(R.id.view_pager);
        PhotoViewer.SamplePagerAdapter pages = (PhotoViewer.SamplePagerAdapter) pager.getAdapter();
        // Tapping the image at child index 1 opens the viewer on page 1 of 2.
        assertEquals(2, pages.getCount());
        assertEquals(1, pager.getCurrentItem());
        // Page bitmaps arrive asynchronously, so the test waits until both pages hold one before
        // reading them.
        waitFor(() -> pages.maps.size() == 2);
        Bitmap second = pages.maps.get(1);
        viewer.findViewById(R.id.tv_photo_rotate_right).performClick();
        // A rotation must replace the bitmap object itself, and the ImageView must show the
        // replacement, not the old reference.
        assertNotSame(second, pages.maps.get(1));
        assertSame(pages.maps.get(1), ((BitmapDrawable) pages.photos.get(1).getDrawable()).getBitmap());

        // Switches to page 0 so that the left rotation acts on the first bitmap.
        pager.setCurrentItem(0);
        Bitmap first = pages.maps.get(0);
        viewer.findViewById(R.id.tv_photo_rotate_left).performClick();
        assertNotSame(first, pages.maps.get(0));
        assertSame(pages.maps.get(0), ((BitmapDrawable) pages.photos.get(0).getDrawable()).getBitmap());
    }
}
