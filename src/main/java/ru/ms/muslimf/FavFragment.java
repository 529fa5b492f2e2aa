/*
 * Shows the rows of the favourites table as a grid of images with captions. A tap plays the saved
 * entry and a long press offers deletion. onCreate opens the DB first, because the adapter, the
 * click handler and the delete action all query it directly instead of holding a copy, so counts
 * and contents follow deletions at once. Column count and cell height are fixed on the first
 * layout pass that knows the grid's width. A loaded interstitial ad is shown on each lifecycle
 * callback.
 */
package ru.ms.muslimf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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

public class FavFragment extends ActionBarActivity {

    private	static	GridView	photoGrid;
    private	static	ImageAdapter2 imageAdapter;
    private	int mPhotoSize;
    private	int mPhotoSpacing;
    private static String[]	CON;
    /**
     * Shared with the adapter, whose getView replaces it on every call with an instance built on
     * the application context.
     */
    static MediaPl mpM;
    Cursor cursor , cursors;
    DB db;
	/**
	 * Static, so a single interstitial is shared across instances, and each onCreate swaps in a
	 * newly loading one.
	 */
	private static InterstitialAd interstitial;
	private AdView adView;
	String url_l = "market://details?id=ru.ms.muslimb";
	/**
	 * Store page opened by the mark menu item.
	 */
	String url = "market://details?id=ru.ms.muslimb";
	/**
	 * Item id of the only context menu entry, matched in onContextItemSelected.
	 */
	final	int	DELETE_ID=30;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main2);
		mpM = new MediaPl(this);
		CON = getResources().getStringArray( R.array.cont_menu);

		db = new DB(this);
		// Must come before getAllData and the adapter, which read through the handle that open()
		// creates.
		db.open();
		cursor = db.getAllData();
		// Lets the activity deactivate and close this cursor along with its own lifecycle.
		startManagingCursor(cursor);
		/*
		 * Определение размера эскиза и расстояния между ними в пикселях
		 */
		mPhotoSize =	getResources().getDimensionPixelSize(R.dimen.photo_size);
		mPhotoSpacing	=	getResources().getDimensionPixelSize(R.dimen.photo_spacing);
	/*
	* Установка адаптера для отображения эскизов в сетке
	*/
		imageAdapter	=	new	ImageAdapter2();
		photoGrid =	(GridView)	findViewById(R.id.albumGrid);
		photoGrid.setAdapter(imageAdapter);

		photoGrid.getViewTreeObserver().addOnGlobalLayoutListener		(
		new	ViewTreeObserver.OnGlobalLayoutListener()		{
			@Override
			public	void	onGlobalLayout() {			/*	Количество столбцов вычисляется автоматически.	*/
			/*	Проверка требуется только перед первым	созданием 	*/
				if (imageAdapter.getNumColumns()	==	0) {
				// Example: a grid 1080 px wide with 200 px thumbnails and 10 px spacing gives 1080
				// / 210 = 5 columns and cells 1080 / 5 - 10 = 206 px tall.
				final	int	ImageNumColumns	=	(int)	Math.floor(
						photoGrid.getWidth() /	(mPhotoSize + mPhotoSpacing));
				// A grid narrower than one cell, or one of width zero before layout, gives no
				// columns; the count then stays 0 and the check repeats on the next layout pass.
				if (ImageNumColumns	>	0) {
				final	int	ImageColumnWidth	=	photoGrid.getWidth() /
						ImageNumColumns	- mPhotoSpacing;
				imageAdapter.setNumColumns(ImageNumColumns);
				imageAdapter.setItemHeight(ImageColumnWidth);
			}	
	}
	}	
	});
		photoGrid.setOnItemClickListener			(
				new AdapterView.OnItemClickListener()			{
				@Override
				public	void	onItemClick
					(AdapterView<?> parent, View	v,
						 int position, long id)				{
						// Queries again so the row at this position matches the grid after any
						// deletion.
						cursor = db.getAllData();
						startManagingCursor(cursor);
						cursor.moveToPosition(position);
						int tx= cursor.getColumnIndex(DB.COLUMN_OPI);
						// Playback is chosen by grid position through play_db, while the title and
						// the toast show the caption stored in the opi column.
						mpM.play_db(position);
						setTitle(cursor.getString(tx));
						Toast.makeText(FavFragment.this, cursor.getString(tx), Toast.LENGTH_SHORT).show();


                         					}	});
		registerForContextMenu(photoGrid);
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
		//Create and Configure an InterstitialAd
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111"); //Insert your Ad
		//Create ad request
		AdRequest	adRequesti =	new	AdRequest.Builder().build();
		//Begin loading your interstitial
		interstitial.loadAd(adRequesti);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo     menuInfo)
	{
		// The label is entry 6 of the cont_menu array, so that array needs at least seven entries.
		menu.add(Menu.NONE,	DELETE_ID, 0, CON[6]); // контекстное Меню
	}

	@Override
	public	boolean	onContextItemSelected(MenuItem 	item)
	{
		AdapterView.AdapterContextMenuInfo	menuInfo=
				(AdapterView.AdapterContextMenuInfo)	item.getMenuInfo();
		// Adapter position, which matches the row order of a fresh getAllData cursor.
		int pos	= menuInfo.position;
		switch	(item.getItemId())
		{
			case DELETE_ID:
				cursors =	db.getAllData();
				startManagingCursor(cursors);
				cursors.moveToPosition(pos);
				int cop = cursors.getColumnIndex(DB.COLUMN_ID);
				// Deletes by the row's _id and not its position, because ids are not contiguous
				// once rows are removed; for example, positions 0 and 1 may hold ids 1 and 3.
				db.delRec(cursors.getInt(cop));
				// getCount queries the table again, so the grid loses the deleted cell.
				imageAdapter.notifyDataSetChanged();//Перерисовываем GridView
				return	true;
		}
		return	super.onContextItemSelected(item);
	}

	public	class	ImageAdapter2	extends	BaseAdapter	{
		/**
		 * Zero means the columns are not computed yet, and the layout listener checks this so it
		 * computes them only once.
		 */
		private	int	mNumColumns	=	0;
		private	int	mItemHeight	=	0;
		private	LayoutInflater	mInflater	=	(LayoutInflater)
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private	LayoutParams	mImageViewLayoutParams;

		public	ImageAdapter2()	{
			super();
			mImageViewLayoutParams	=	new	RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}

		/**
		 * Counts rows with a fresh query on each call and closes that cursor, so the count is
		 * current right after a delete.
		 */
		@Override
		public	int getCount()
		{
			Cursor all = db.getAllData();
			int count = all.getCount();
			all.close();
			return count;

		}

		public	void	setNumColumns(int numColumns)
		{
			mNumColumns	=	numColumns;
		}

		public	int	getNumColumns()
		{
			return	mNumColumns;
		}

		public	void	setItemHeight(int	height)
		{
			// Returning early on an unchanged height avoids rebuilding the layout params and
			// redrawing every cell.
			if	(height	==	mItemHeight)
			{
				return;
			}
			mItemHeight	=	height;
			mImageViewLayoutParams =	new LayoutParams(
					LayoutParams.MATCH_PARENT, mItemHeight);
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
			mpM = new MediaPl(getApplication());
			if	(convertView == null)
			{
				// Inflates only when no recycled view is supplied; a recycled view keeps its
				// children and just gets new contents below.
				convertView	=	mInflater.inflate(R.layout.photo_item2,
						null);
			}
			ImageView imageView = convertView.findViewById(R.id.cover);
			TextView textView = convertView.findViewById(R.id.title);
			ImageView fav = convertView.findViewById(R.id.cover2);

			imageView.setLayoutParams(mImageViewLayoutParams);
			if	(imageView.getLayoutParams().height	!=	mItemHeight)
			{
				imageView.setLayoutParams(mImageViewLayoutParams);
			}	

			// Each cell opens its own cursor at its position and closes it after reading; the img
			// column holds a drawable resource id that goes straight to setImageResource.
			Cursor cursors = db.getAllData();
			cursors.moveToPosition(position);
			int co = cursors.getColumnIndex(DB.COLUMN_IMG);
			int tx= cursors.getColumnIndex(DB.COLUMN_OPI);


			// Every favourite cell gets the same fav overlay icon.
			fav.setImageResource(R.drawable.fav);
			imageView.setImageResource(cursors.getInt(co));
			textView.setText(cursors.getString(tx));
			cursors.close();
			return	convertView;
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i = new Intent(this, MainActivity.class);
		Intent il = new Intent(Intent.ACTION_VIEW);
		il.setData(Uri.parse(url));
		switch(item.getItemId())
		{
			case R.id.stop :
				MediaPl.st(this);
				break;
			case R.id.sait://Выбор главной вкладки
				startActivity(i); //Открываем вкладку
				MediaPl.st(this);
				new DB(this).close();
				// Finishing removes this screen from the back stack, so Back from MainActivity
				// does not return here.
				finish(); // Закрываем текущую вкладку
				break;
			case R.id.mark://Выбор вкладки Android Market
				startActivity(il);
				MediaPl.st(this);
				displayInterstitial();
				finish();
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
		// Closes the helper opened in onCreate and stops playback before the interstitial check.
		db.close();
		MediaPl.st(this);
		displayInterstitial();
		finish();


	}

	@Override
	public	void	onRestart() {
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
	/**
	 * Shows the interstitial only after it has finished loading; calls made earlier, such as those
	 * from the first lifecycle callbacks, do nothing.
	 */
	public void displayInterstitial () {
		if(interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
