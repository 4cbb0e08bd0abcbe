/*
 * Builds the My tab: a list of fixed rows that each open one of the parent's pages, plus a name
 * and photo area. That area opens sign-in when no user is stored. The signed-in state lives only
 * in the USER_SP preferences, where an empty or absent user id counts as signed out. Both the
 * header and the sign-in tap read those preferences at the moment they run.
 */
package brasarex.earlyeducationapp.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brasarex.earlyeducationapp.Activity.Common.LoginActivity;
import brasarex.earlyeducationapp.Activity.My.AdviceActivity;
import brasarex.earlyeducationapp.Activity.My.BabyInfoActivity;
import brasarex.earlyeducationapp.Activity.My.Class_ProgressActivity;
import brasarex.earlyeducationapp.Activity.My.CouponActivity;
import brasarex.earlyeducationapp.Activity.My.LessonDetailsActivity;
import brasarex.earlyeducationapp.Activity.My.MyInforActivity;
import brasarex.earlyeducationapp.Activity.My.MyOrderActivity;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;
import brasarex.earlyeducationapp.Adapter.EarlyClassAdapter;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.ConstantsString;
import brasarex.earlyeducationapp.until.LoadUserAvatar;
import brasarex.earlyeducationapp.until.PictureUtil;
import brasarex.earlyeducationapp.until.Toolutils;

/**
 * "My" tab: the signed-in parent's name and photo, or the way to sign in, and rows to the
 * parent's own pages.
 */
public class FragmentMy extends Fragment {
    /**
     * Indexed by list position, so entry i must match the i-th title passed to the adapter below.
     * A new row has to be added to both arrays at the same place.
     */
    private static final Class<?>[] rowTargets = {MyInforActivity.class, BabyInfoActivity.class,
            Class_ProgressActivity.class, LessonDetailsActivity.class, MyOrderActivity.class,
            CouponActivity.class, AdviceActivity.class, InfoActivity.class};
    private View view;
    private TextView my_name;
    private ImageView my_photo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(R.string.my);
        view.findViewById(R.id.header_back).setVisibility(View.GONE);
        my_name = (TextView) view.findViewById(R.id.my_name);
        my_photo = (ImageView) view.findViewById(R.id.my_photo);
        ListView my_list = (ListView) view.findViewById(R.id.my_list);
        // The order of these rows is the order of rowTargets.
        my_list.setAdapter(new EarlyClassAdapter(getActivity(), new int[]{R.string.my_info, R.string.baby_info,
                R.string.class_progress, R.string.lesson_details, R.string.my_order, R.string.coupon,
                R.string.advice, R.string.about_us}));
        my_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The tapped position indexes rowTargets directly, relying on the two arrays being
                // in the same order.
                Intent intent = new Intent(getActivity(), rowTargets[position]);
                // Every target page gets the same two extras, whichever row was tapped.
                intent.putExtra("which_item", "find");
                intent.putExtra("which_sub_item", "aboutUS");
                startActivity(intent);
            }
        });
        // Name and photo share one listener, which opens sign-in only when no user id is stored.
        // Once the parent is signed in, these taps do nothing.
        View.OnClickListener signIn = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getUser().getString(ConstantsString.USER_ID, "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        };
        my_name.setOnClickListener(signIn);
        my_photo.setOnClickListener(signIn);
        return view;
    }

    /**
     * Needs the fragment to be attached, since it goes through getActivity().
     */
    private SharedPreferences getUser() {
        return getActivity().getSharedPreferences(ConstantsString.USER_SP, Context.MODE_PRIVATE);
    }

    /**
     * Shows the parent again each time the tab comes back, so a sign-in shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences user = getUser();
        // When signed out, resets to the sign-in prompt and the default avatar, so a previous
        // user's details do not stay on screen.
        if (user.getString(ConstantsString.USER_ID, "").equals("")) {
            my_name.setText(R.string.sign_in);
            my_photo.setImageResource(R.drawable.default_avatar);
            return;
        }
        my_name.setText(user.getString(ConstantsString.USER_NAME, ""));
        // An empty photo skips loading and leaves whatever image the view already shows.
        final String photo = user.getString(ConstantsString.USER_PHOTO, "");
        if (!photo.equals("")) {
            // The tag records which photo this view expects; the download callback checks it
            // before drawing.
            my_photo.setTag(photo);
            Bitmap bitmap = new LoadUserAvatar(getActivity(), Toolutils.PICTURE_PATH).loadImage(my_photo, photo,
                    new LoadUserAvatar.ImageDownloadedCallBack() {
                        @Override
                        public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                            if (imageView.getTag() == photo) {
                                imageView.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
                            }
                        }
                    });
            // When loadImage returns a bitmap, it is shown right away, rounded the same way as in
            // the callback.
            if (bitmap != null) {
                my_photo.setImageBitmap(PictureUtil.toRoundBitmap(bitmap));
            }
        }
    }
}
