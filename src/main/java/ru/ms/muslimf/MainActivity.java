/*
 * Shows a fixed grid of captioned images, with captions from the muslim_names array and images
 * from mpM.ICONS. A tap on one of the first nine cells sets the title, shows a toast and plays
 * that sound; cell 9 opens CompassView and cell 10 opens the store page. A long press offers
 * adding the entry to the favourites table, setting its sound as ringtone, SMS or alarm tone
 * through RingtoneSetting, and flipping the stored hasVisited playback preference. onCreate must
 * load CONTENT, open the DB and create mpM before the grid is drawn, because the adapter and the
 * menus read them.
 */
package ru.ms.muslimf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends ActionBarActivity {

        /**
         * Static and filled in onCreate before the adapter is attached; its length is the grid's
         * item count.
         */
        private static String[] CONTENT;
        private static String[] CON;
        private	GridView	photoGrid;
        private	ImageAdapter	imageAdapter;
        private	int mPhotoSize;
        private	int mPhotoSpacing;
        static MediaPl mpM;
        private static RingtoneSetting ring;
        /**
         * Distinct ids for the context menu entries, matched in onContextItemSelected.
         */
        final   int FAV_O = 1;
        final   int RING_T = 3;
        final   int SMS_N = 4;
        final   int ALARM_A = 5;
        final   int IGR_N = 6;
        final   int IGR_O = 7;
        private static Boolean hasVisited;
        private static SharedPreferences sp;
        private static final String MY_SET = "My_pls";
        final	static	int	RQS_1	=	1;
        TimePickerDialog timePickerDialog;
        private static InterstitialAd interstitial;
        /**
         * Tags passed to RingtoneSetting.rington to choose between the ringtone, SMS and alarm
         * actions.
         */
        private	static	String	bring	= "ring";
        private	static	String	bsms	= "sms";
        private	static	String	balarm	= "alarm";
        static	String[]	max;
        private	AdView	adView;
        Dialog dialog;
        DB db;
        Cursor cursor;
        String url_l = "market://details?id=ru.ms.muslimb";
        String url = "market://details?id=ru.ms.muslimb";
        MediaPlayer mediaPlayer;
        ImageView play;
        Intent intent;
        /*
* Здесь происходит настройка главной вкладки (изображения и аудиодорожки)
*/
@Override
public void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
setContentView(R.layout.activity_main);
mpM = new MediaPl(this);
        ring = new RingtoneSetting(this);
        db = new DB(this);
        db.open();
        cursor = db.getAllData();
        startManagingCursor(cursor);
        // Must be loaded before setAdapter below, because getCount returns CONTENT.length.
        CONTENT = getResources().getStringArray( R.array.muslim_names);
        /*
	 * Определение размера эскиза и расстояния между ними в пикселях
	 */
        mPhotoSize =	getResources().getDimensionPixelSize(R.dimen.photo_size);
        mPhotoSpacing	=	getResources().getDimensionPixelSize(R.dimen.photo_spacing);
	/*
	* Установка адаптера для отображения эскизов в сетке
	*/
        imageAdapter	=	new	ImageAdapter();
        photoGrid =	(GridView)	findViewById(R.id.albumGrid);
        photoGrid.setAdapter(imageAdapter);
        // Long presses on grid cells open the menu built in onCreateContextMenu.
        registerForContextMenu(photoGrid);

        photoGrid.getViewTreeObserver().addOnGlobalLayoutListener		(
        new	ViewTreeObserver.OnGlobalLayoutListener()		{
@Override
public	void	onGlobalLayout() {			/*	Количество столбцов вычисляется автоматически.	*/
/*	Проверка требуется только перед первым	созданием 	*/
        if (imageAdapter.getNumColumns()	==	0) {
// Example: a grid 720 px wide with 150 px thumbnails and 10 px spacing gives 720 / 160 = 4 columns
// and cells 720 / 4 - 10 = 170 px tall.
final	int	ImageNumColumns	=	(int)	Math.floor(
photoGrid.getWidth() /	(mPhotoSize + mPhotoSpacing));
        // There are no columns when the grid is narrower than one cell or not yet measured; the
        // count then stays 0, so the next layout pass tries again.
        if (ImageNumColumns	>	0) {
final	int	ImageColumnWidth	=	photoGrid.getWidth() /
ImageNumColumns	- mPhotoSpacing;
        imageAdapter.setNumColumns(ImageNumColumns);
        imageAdapter.setItemHeight(ImageColumnWidth);
        }	}		}	});
		/*
		 * Баннер AdMob
		 */

        adView	= new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.setAdSize(AdSize.BANNER);
        LinearLayout	layout = (LinearLayout)	findViewById(R.id.AdMobADV);
        layout.addView(adView);
        AdRequest	adRequest =	new	AdRequest.Builder().build();
        adView.loadAd(adRequest);

        //Создаем экраный баннер AdMob
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111"); //Вставить идентификатор объявления.
        //Создаем запрос объявления
        AdRequest	adRequesti =	new	AdRequest.Builder().build();
        //Начать загрузку рекламного объявления
        interstitial.loadAd(adRequesti);
       }

@Override
public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo     menuInfo) {
      /*
* Создаем ContextMenu для элементов сетки
*/
        CON = getResources().getStringArray( R.array.cont_menu);
        sp =  getApplicationContext().getSharedPreferences(MY_SET, Context.MODE_PRIVATE);
        // Defaults to true when the key has never been written, so the first long press offers
        // IGR_O.
        hasVisited = sp.getBoolean("hasVisited", true);
        menu.add(Menu.NONE,	FAV_O, 0, CON[0]);
        menu.add(Menu.NONE,	RING_T, 0, CON[1]);
        menu.add(Menu.NONE, SMS_N, 0, CON[2]);
        menu.add(Menu.NONE, ALARM_A, 0, CON[3]);
        // Only one of the two playback entries is shown: IGR_N when hasVisited is false and IGR_O
        // when it is true; choosing either flips the value, so the next menu shows the other.
        if (!hasVisited) {
        menu.add(Menu.NONE, IGR_N, 0, CON[4]);
        } else {
        menu.add(Menu.NONE, IGR_O, 0, CON[5]);
        }
        }

@Override
public	boolean	onContextItemSelected(MenuItem 	item) {
        AdapterView.AdapterContextMenuInfo	menuInfo=
        (AdapterView.AdapterContextMenuInfo)	item.getMenuInfo();
        try{
        // pos is the adapter position and indexes ICONS, sound, ring and the names array directly,
        // without the modulo that getView uses.
        int	pos	= menuInfo.position;
        String[] TI = getApplicationContext().getResources().getStringArray( R.array.muslim_names);
        switch	(item.getItemId())		{
case FAV_O://Добавить в избранное
        // Stores this cell's image id, sound id and caption as a new favourites row; addRec also
        // shows a confirmation toast.
        db.addRec(mpM.ICONS[pos], mpM.sound[pos], TI[pos]);
        break;
case RING_T://Рингтон
        ring.rington(bring, mpM.ring[pos]);
        break;
case SMS_N://СМС
        ring.rington(bsms, mpM.ring[pos]);
        break;
case ALARM_A://Мелодия будильника
        ring.rington(balarm, mpM.ring[pos]);
        break;
case IGR_N://Играть только одну мелодию
        SharedPreferences.Editor e = sp.edit();
        e.putBoolean("hasVisited", true);
        e.commit();
        break;
case IGR_O://Играть по порядку
        SharedPreferences.Editor ee = sp.edit();
        ee.putBoolean("hasVisited", false);
        ee.commit();
                        // Returns before the superclass call, unlike the other branches, which
                        // fall through to it.
                        return true;
default:break;
        }
        }catch(Exception	e){
            Intent ik = new Intent(Intent.ACTION_VIEW);//Создаем Intent действия
            ik.setData(Uri.parse("market://details?id=ru.ms.muslimb"));
            startActivity(ik);}
        return	super.onContextItemSelected(item);
        }

public	class	ImageAdapter	extends	BaseAdapter	{
/**
 * Zero until the first layout pass sets it; the layout listener relies on this to compute columns
 * once.
 */
private	int	mNumColumns	=	0;
private	int	mItemHeight	=	0;
private	LayoutInflater	mInflater	=	(LayoutInflater)
getSystemService(Context.LAYOUT_INFLATER_SERVICE);
private	LayoutParams	mImageViewLayoutParams;
public	ImageAdapter()	{
        super();
        mImageViewLayoutParams	=	new	RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT);
        }
@Override
public	int getCount()	{
        return CONTENT.length;
        }
public	void	setNumColumns(int numColumns)	{
        mNumColumns	=	numColumns;
        }
public	int	getNumColumns()	{
        return	mNumColumns;
        }
public	void	setItemHeight(int	height)	{
// An unchanged height returns early, so repeated layout passes do not redraw the grid.
if	(height	==	mItemHeight)	{
        return;
        }
mItemHeight	=	height;
mImageViewLayoutParams =	new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
        notifyDataSetChanged();
        }
@Override
public Object getItem(int position) {
        return position;
        }
@Override
public long getItemId(int position) {
        return position;
        }
        /*
* Установка адаптера для отображения в виде сетки эскизов и заголовков
*/
public	View	getView(int position, View convertView, ViewGroup container)
{
        // Replaces the shared mpM with an instance built on the application context each time a
        // cell is bound.
        mpM = new MediaPl(getApplication());
            if	(convertView == null)	{
            // Inflates only when there is no recycled view; recycled cells keep their children and
            // just get new contents below.
            convertView	=	mInflater.inflate(R.layout.photo_item, null);
            }
        ImageView imageView	= convertView.findViewById(R.id.cover);
        TextView textView = convertView.findViewById(R.id.title);
        imageView.setLayoutParams(mImageViewLayoutParams);
if	(imageView.getLayoutParams().height	!=	mItemHeight)	{
        imageView.setLayoutParams(mImageViewLayoutParams);
        }	
		
// The modulo wraps the index if ICONS is shorter than CONTENT; for example, with 10 icons cell 10
// shows icon 0. position is below CONTENT.length, so the caption index is unchanged.
imageView.setImageResource(mpM.ICONS[position %mpM.ICONS.length]);
        textView.setText(CONTENT[position % CONTENT.length]);
        // Every bind installs a new click listener on the whole grid and replaces the previous
        // one; each copy acts only on the clicked position, so the result does not depend on which
        // cell was bound last.
        AdapterView.OnItemClickListener	gri = new AdapterView.OnItemClickListener()			{
@Override
public	void	onItemClick
        (AdapterView<?> parent, View	v,
int position, long id)				{
        Intent il = new Intent(Intent.ACTION_VIEW);//Создаем Intent действия
        il.setData(Uri.parse(url_l));
        Intent i = new Intent( MainActivity.this, CompassView.class); //Создаем Intent для запуска вкладки с группой
        // Positions 0 to 8 play a sound, 9 opens CompassView and 10 opens the store page; any
        // later position does nothing.
        if(position<9){
        setTitle(CONTENT[position]);
        Toast.makeText(MainActivity.this, CONTENT[position], Toast.LENGTH_SHORT).show();
        mpM.play(position);}
        if(position==9){
                startActivity(i);}
        if(position==10){startActivity(il);}

        }	};
        photoGrid.setOnItemClickListener(gri);

        return	convertView;
}
}
@Override
public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
        }
@Override
public boolean onOptionsItemSelected(MenuItem item) {
        Intent i = new Intent(this, FavFragment.class);
        Intent il = new Intent(Intent.ACTION_VIEW);
        il.setData(Uri.parse(url));
        switch(item.getItemId())
        {
        case R.id.stop :
MediaPl.st(this);
        break;
case R.id.sait://Выбор вкладки с избранным
        // Unlike FavFragment's matching item, this branch does not finish, so MainActivity stays
        // beneath the favourites screen.
        startActivity(i); //Открываем вкладку
        new DB(this).close();
        MediaPl.st(this);

        break;
case R.id.mark://Выбор вкладки Android Market
        // Opens the store page and shows the interstitial if it is loaded, without finishing this
        // activity.
        startActivity(il);
MediaPl.st(this);
        displayInterstitial();

        break;
case R.id.timer://Выстаем таймер
        mpM.openTimePickerDialog(true, this);

        break;
        }
        // Each branch ends here and returns the superclass handler's result.
        return	super.onOptionsItemSelected(item);
        }
@Override
public void onDestroy()
{
        super.onDestroy();
        // Closes the helper opened in onCreate, then stops playback through the static MediaPl.st
        // before the interstitial check.
        db.close();
MediaPl.st(this);
        displayInterstitial();
        finish();
        }
@Override              //Рекламный блок
public	void	onRestart()	{
        super.onRestart();
        displayInterstitial();
        }
protected void onPause()
{
        super.onPause();
        displayInterstitial();
        }

@Override
protected void onStart() {
        super.onStart();
        displayInterstitial();
        }
@Override
protected void onResume() {
        super.onResume();
        displayInterstitial();
        }
@Override
protected void onStop() {
        super.onStop();
        displayInterstitial();
        }
public void displayInterstitial () {

        // Shows the interstitial only after it has finished loading; calls made before that,
        // including those from the first lifecycle callbacks, do nothing.
        if(interstitial.isLoaded()) {
        interstitial.show();
        }
        }
}
