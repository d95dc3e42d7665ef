/*
 * Lets the user pick a sticker. A horizontal strip shows the first sticker of each album passed as
 * a serialized Photoset list under "lista_stickers", and a grid below shows every sticker of the
 * chosen album. Album contents are looked up by album name through the app's preference manager,
 * both while the strip is built and each time rellenaGridView fills the grid. Picking a grid cell
 * hands that sticker's URL to the target fragment through DialogClickListener and dismisses the
 * dialog, so the caller must set itself as target fragment before showing it.
 */
package com.elrador.alertdialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elrador.app.AppController;
import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.imagenes.online.Photoset;
import com.elrador.plantilla.R;
import com.elrador.utils.ImageAdapterOnline;

import java.util.ArrayList;
import java.util.List;

public class DialogStickers extends DialogFragment {
    /**
     * Reassigned for every album while the strip is built, so it ends up holding the last album's
     * stickers.
     */
    List<ImagenOnline> stikers;
	GridView    gridview;
	HorizontalScrollView scrollViewStickers;
	private List<Photoset> stikersAlbums;
	private int stikersAlbumsTotal;
	View v;
    /**
     * Shared loader from the application singleton, fetched when the dialog object is constructed
     * and used by every NetworkImageView in the strip.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	private DialogClickListener callback;

    public interface DialogClickListener {
        void stickerEscogido (String filename);
        void stickerEscogido (Drawable filename);

    }

    public DialogStickers() {
		stikersAlbums = new ArrayList<Photoset>();
		stikersAlbumsTotal = 0;
		stikers = new ArrayList<ImagenOnline>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			callback = (DialogClickListener) getTargetFragment();
		} catch (ClassCastException e) {
			// The target fragment did not implement the interface
			throw new ClassCastException ("Calling fragment must implement DialogClickListener interface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		v = inflater.inflate(R.layout.dialog_stickers, null, false);

		Bundle args = getArguments();
		stikersAlbums = (List<Photoset>) args.getSerializable("lista_stickers");


		// A missing list leaves the total at 0, so no covers are added and the grid is never
		// filled.
		if (stikersAlbums != null) {
			stikersAlbumsTotal = stikersAlbums.size();
		}

		
		scrollViewStickers = (HorizontalScrollView) v.findViewById(R.id.scrollviewStickers);
		
		LinearLayout layoutStickers = (LinearLayout) v.findViewById(R.id.layoutStickers);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);

		for (int i = 0; i < stikersAlbumsTotal; i++) {

            NetworkImageView nImageView = new NetworkImageView(this.getActivity());
            nImageView.setBackgroundResource(com.elrador.recursos.R.drawable.customborder);
            nImageView.setAdjustViewBounds(true);
            nImageView.setPadding(5, 5, 5, 5);
            nImageView.setLayoutParams(lp);
            // The tag holds the album's index, so the click code below can look the album up
            // again.
            nImageView.setTag(i);
            stikers = AppController.getInstance().getPrefManger().getStickersDelAlbum(stikersAlbums.get(i).getNombre());
            // Each album must have at least one stored sticker, because its first one is used as
            // the cover.
            ImagenOnline imagen = stikers.get(0);
            nImageView.setImageUrl(imagen.getUrl_o(), imageLoader);
            layoutStickers.addView(nImageView);

            nImageView.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    final int position = ((Integer)v.getTag()).intValue();
                    rellenaGridView(stikersAlbums.get(position).getNombre());

                }
            });

		}

		// The first album's stickers are shown until another cover is tapped.
		if (stikersAlbumsTotal > 0) {
			rellenaGridView(stikersAlbums.get(0).getNombre());
		}
	

		Button cancel = (Button) v.findViewById(R.id.cancelar);

		cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
                dismiss();
			}
		});

		return v;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override 
	public void onStart() {
		super.onStart();

		// The dialog window is sized to the activity's content area, as measured when the dialog
		// starts.
		View content = this.getActivity().getWindow().findViewById(android.R.id.content);
		int dialogWidth = content.getWidth();
		int dialogHeight = content.getHeight();

		this.getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
	}


    /**
     * Builds an array of URLs in the same order as the album's stickers, so a grid position
     * indexes straight into it; for example, tapping the third cell sends mThumbUrls[2]. Each call
     * replaces the grid's adapter and item listener, and an empty album gives an empty grid.
     */
    public void rellenaGridView (String categoria) {

        final String[] mThumbUrls;

		List<ImagenOnline>  stickersDelAlbum = AppController.getInstance().getPrefManger().getStickersDelAlbum(categoria);
		mThumbUrls = new String[stickersDelAlbum.size()];

        if (stickersDelAlbum.size()!= 0) {
			for (int i=0; i<stickersDelAlbum.size(); i++) {
				mThumbUrls[i] = stickersDelAlbum.get(i).getUrl_o();
			}
        }

        gridview = (GridView) v.findViewById(R.id.gridview2);
        gridview.setAdapter(new ImageAdapterOnline (getActivity(), mThumbUrls));

        gridview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View v, int position,
                                    long id) {


                NetworkImageView  imageview = (NetworkImageView ) v.findViewById(position + 100);

                // Only the String overload is called here, with the URL of the tapped sticker.
                callback.stickerEscogido(mThumbUrls[position]);


                dismiss();
            }
        });

    }

}
