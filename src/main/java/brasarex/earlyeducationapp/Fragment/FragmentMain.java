/*
 * Runs the home screen: an image carousel filled from the server, plus buttons that open
 * EarlyClass, TeacherTeam and ShareActivity. initialize requests slide data, and when the reply
 * comes it builds one ImageView and one title per slide and hands them to a new pager adapter.
 * While the fragment is started, a background task advances the shared currentItem and posts to a
 * main-thread handler that turns the pager. Page changes, whether from that handler or a swipe,
 * update the dots and caption. imageViews, slide_title_list, dots and currentItem are shared by
 * the request callback, the timer task and the listeners.
 */
package brasarex.earlyeducationapp.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import brasarex.earlyeducationapp.Activity.ClassRelated.EarlyClass;
import brasarex.earlyeducationapp.Activity.My.ShareActivity;
import brasarex.earlyeducationapp.Activity.TeacherRelated.TeacherTeam;
import brasarex.earlyeducationapp.Activity.Web.InfoActivity;
import brasarex.earlyeducationapp.Object.PublicObj;
import brasarex.earlyeducationapp.Object.SlideObj;
import brasarex.earlyeducationapp.R;
import brasarex.earlyeducationapp.until.Toolutils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FragmentMain extends Fragment {
    private View view;

    //界面控件的声明
    @ViewInject(R.id.main_viewPage)
    private ViewPager main_viewPage;

    private TextView main_viewPage_text;

    @ViewInject(R.id.v_dot0)
    private View dot0;
    @ViewInject(R.id.v_dot1)
    private View dot1;

    @ViewInject(R.id.class_button)
    private ImageButton class_button;

    @ViewInject(R.id.class_button)
    private ImageButton header_moreImage;

    @ViewInject(R.id.class_button)
    private ImageButton teacher_button;

    private TextView header_more;
    /**
     * Created in onStart and shut down in onStop, so one scroll timer runs only while the fragment
     * is started.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private int[] imageResId;

    /**
     * Index of the page the carousel is on; written by the timer task and by onPageSelected, read
     * by the handler.
     */
    private int currentItem=0;

    /**
     * Filled in the same loop, so index i of imageViews and of slide_title_list describe the same
     * slide.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    private List<View> dots = new ArrayList<>();
    private List<String> slide_title_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_main, container, false);
        findView();
        initialize();
        return view;
    }

    private void findView(){
        main_viewPage = (ViewPager) view.findViewById(R.id.main_viewPage);
        dot0 = view.findViewById(R.id.v_dot0);
        dot1 = view.findViewById(R.id.v_dot1);
        main_viewPage_text = (TextView)view.findViewById(R.id.main_viewPage_text);

        class_button = (ImageButton) view.findViewById(R.id.class_button);
        teacher_button = (ImageButton) view.findViewById(R.id.teacher_button);

        header_more = (TextView) view.findViewById(R.id.header_more);
        header_more.setVisibility(View.GONE);
        header_moreImage = (ImageButton) view.findViewById(R.id.header_moreImage);
    }

    private void initialize(){
        // These lists are fragment fields that outlive the view, so they are emptied before a new
        // view is filled; otherwise a recreated view would append a second copy of every slide and
        // dot.
        imageViews.clear();
        slide_title_list.clear();
        dots.clear();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("name","1");
        // send returns before the reply arrives, so the code after this call runs first with empty
        // lists, and the pager has zero pages until onSuccess installs a filled adapter.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://backend.example/index.php?m=api&c=common&a=getSlideInfo", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<PublicObj<SlideObj>>(){}.getType();
                    // Any exception while parsing or building slides, such as malformed JSON or a
                    // reply without a list, is caught below and shown as a toast with its message.
                    PublicObj<SlideObj> slideObjPublicObj = gson.fromJson(responseInfo.result, type);
                    List<SlideObj> slideObj = slideObjPublicObj.getList();

                    for(int i=0;i<slideObj.size();i++){
                        ImageView iv = new ImageView(getActivity());
                        Toolutils.imageLoader = ImageLoader.getInstance();
                        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity()).build();
                        Toolutils.imageLoader.init(configuration);
                        // The returned path is appended directly after the server root's trailing
                        // slash, so a path of upload/a.jpg is loaded from the root followed by
                        // upload/a.jpg.
                        Toolutils.imageLoader.displayImage("http://backend.example/"+slideObj.get(i).getPath(),iv);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageViews.add(iv);
                        slide_title_list.add(slideObj.get(i).getTitle());
                    }
                    // Setting a new adapter makes the pager reread the page count; the one set
                    // after send was attached while imageViews was still empty.
                    main_viewPage.setAdapter(new MyAdapter(imageViews));
                    // onPageSelected does not fire for the first page, so its caption is set here;
                    // an empty reply leaves the caption unchanged.
                    if (!slide_title_list.isEmpty()) {
                        main_viewPage_text.setText(slide_title_list.get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "访问接口成功,但是操作异常"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), "访问接口异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Only two dots exist whatever the slide count, which is why onPageSelected checks indexes
        // against dots.size().
        dots.add(dot0);
        dots.add(dot1);

        main_viewPage.setAdapter(new MyAdapter(imageViews));
        main_viewPage.setOnPageChangeListener(new MyPageChangeLinstener());

        class_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), EarlyClass.class));
            }
        });

        teacher_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TeacherTeam.class));
            }
        });

        header_moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // First tick after 10 seconds, then every 30: with 3 slides and no swiping, the pages
            // go 1, 2, 0 at 10, 40 and 70 seconds.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(),10L,30L, TimeUnit.SECONDS);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class ScrollTask implements Runnable{
        @Override
        public void run() {
            synchronized (main_viewPage){
                // Runs on the executor thread and wraps around: with 3 slides, 2 goes to 0. The
                // page change is posted to the handler because views may only be changed on the
                // main thread. Before any slide has come there is nothing to move to.
                if (imageViews.isEmpty()) {
                    return;
                }
                currentItem = (currentItem+1)%imageViews.size();
                // The message carries nothing; the handler reads currentItem when it runs.
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /*
    * 用Handler在主线程切换图片
    * */
    private Handler handler = new Handler(){
        // Runs on the looper of the thread that created the fragment, since the handler is built
        // during field initialization with no looper given.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // setCurrentItem fires onPageSelected when the page actually changes, which updates
            // the dots, the caption and oldPosition.
            main_viewPage.setCurrentItem(currentItem);
        }
    };

    @Override
    public void onStop() {
        // shutdown stops further runs but does not interrupt a run in progress; onStart builds a
        // new executor, because a shut-down one cannot be restarted.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    /*
    * 监听ViewPage改变
    * */
    private class MyPageChangeLinstener implements ViewPager.OnPageChangeListener {
        /**
         * Page whose dot is lit now, so the next selection can switch that dot back to normal.
         */
        private int oldPosition=0;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeping currentItem in step lets the timer continue from a page the user swiped to
            // instead of jumping back.
            currentItem = position;
            // Dots are looked up by page position; slides past the two dots light none.
            if (oldPosition < dots.size()) {
                dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            }
            if (currentItem < dots.size()) {
                dots.get(currentItem).setBackgroundResource(R.drawable.dot_focused);
            }
            oldPosition = position;
            // Needs a title for every page, which holds because both lists are filled in the same
            // loop.
            main_viewPage_text.setText(slide_title_list.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /*
    * 实现ViewPager适配器
    * */
    private class MyAdapter extends PagerAdapter{
        private List<ImageView> imageViewList;
        public  MyAdapter(List<ImageView> imageViewList){
            this.imageViewList = imageViewList;
        }
        @Override
        public int getCount() {
            return imageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container,final int position) {
            // A view can only be added when it has no parent, so destroyItem has to remove it
            // before the pager can show this page again.
            container.addView(imageViewList.get(position));

            imageViewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 opens InfoActivity with which_item "slide"; every other position
                    // opens EarlyClass, case 1 and default alike. The listener is set again each
                    // time the page is instantiated, replacing the previous one.
                    switch(position){
                        case 0:
                            Intent intent = new Intent(getActivity(), InfoActivity.class);
                            intent.putExtra("which_item","slide");
                            intent.putExtra("which_sub_item","head_develope");//进入头脑开发进程页面
                            startActivity(intent);
                            break;
                        case 1:
                            startActivity(new Intent(getActivity(),EarlyClass.class));
                            break;
                        default:
                            startActivity(new Intent(getActivity(),EarlyClass.class));
                            break;
                    }
                }
            });
            return imageViewList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
