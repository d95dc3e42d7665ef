/*
 * Supplies the gallery pager with one page per non-empty gallery folder. The constructor makes
 * sure the folders exist, counts the non-empty ones into PAGE_COUNT and records each page title in
 * tipos, postales before marcos. In compact mode getItem builds a FragmentGaleriaFull loaded with
 * that folder's images. Otherwise it builds a FragmentGaleriaGrid given only "tipo", which lists
 * the folder itself. getPageTitle returns the same stored titles.
 */
package com.elrador.tipos.galeriaPropia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elrador.imagenes.online.ImagenOnline;
import com.elrador.recursos.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MiFragmentPagerAdapterCategoriasGaleria extends FragmentStatePagerAdapter
{


		
	private boolean versionCompacta=false;
	/**
	 * Page titles from string resources, indexed by page position. Its size always equals
	 * PAGE_COUNT, since both grow together in the constructor.
	 */
	private List<String> tipos=new ArrayList<String>();
	private ArrayList<ImagenOnline> imagenesPostales = new ArrayList<ImagenOnline>();
	private ArrayList<ImagenOnline> imagenesMarcos = new ArrayList<ImagenOnline>();

	File pathPrivado; 
	File pathPrivadoPostales; 
	File pathPrivadoMarcos;
	/**
	 * Either 0, 1 or 2. For example, files only in postales give 1 and a single title.
	 */
	int PAGE_COUNT;
	
    public MiFragmentPagerAdapterCategoriasGaleria(FragmentManager fm, Context c,boolean versionCompacta)
    {
        super(fm);
        this.versionCompacta=versionCompacta;
        
        pathPrivado=new File(c.getExternalFilesDir(null), "Galeria");
		pathPrivadoPostales=new File (pathPrivado,"postales");
		pathPrivadoMarcos=new File (pathPrivado,"marcos");
		  if(!pathPrivado.exists())
			  pathPrivado.mkdirs();
			if(!pathPrivadoPostales.exists())
				pathPrivadoPostales.mkdirs();
			if(!pathPrivadoMarcos.exists())
				pathPrivadoMarcos.mkdirs();

		  PAGE_COUNT=0;
		  File filePostales[]=pathPrivadoPostales.listFiles();
		  if(filePostales.length!=0)
		  {
			  PAGE_COUNT++;
			  tipos.add(c.getString(R.string.tituloTipoPostales));
		  }

		File fileMarcos[]=pathPrivadoMarcos.listFiles();
		if(fileMarcos.length!=0)
		{
			PAGE_COUNT++;
			tipos.add(c.getString(R.string.tipoMarcos));
		}



    }
   @Override  
   public int getCount() 
   {
      return PAGE_COUNT;
   }

   @Override
   public Fragment getItem(int position) {
      // return fragment with respect to Position .   
	   Fragment f;
	   Bundle datos=new Bundle();
	   // The page title goes out as "tipo"; FragmentGaleriaGrid compares it, ignoring case, with
	   // the folder names.
	   datos.putString("tipo", tipos.get(position));
	   String tipo=tipos.get(position);



	   if(versionCompacta)
	   {

		   // Matches the title against the literal folder names, ignoring case.
		   if(tipo.compareToIgnoreCase("postales")==0)
		   {
			   File filePostales[]=pathPrivadoPostales.listFiles();
			   for (int i=0;i<filePostales.length;i++) {
				   if(filePostales[i]!=null)
				   {
					   ImagenOnline im=new ImagenOnline();
					   im.setLocal(true);
					   im.setPath_local(filePostales[i].getPath());

					   imagenesPostales.add(im);
				   }
			   }
			   datos.putSerializable("lista",imagenesPostales);
		   }
		   else if(tipo.compareToIgnoreCase("marcos")==0)
		   {
			   File fileMarcos[]=pathPrivadoMarcos.listFiles();
			   for (int i=0;i<fileMarcos.length;i++) {

				   if(fileMarcos[i]!=null)
				   {
					   ImagenOnline im=new ImagenOnline();
					   im.setLocal(true);
					   im.setPath_local(fileMarcos[i].getPath());
					   imagenesMarcos.add(im);
				   }
			   }
			   datos.putSerializable("lista",imagenesMarcos);
		   }

		   // The viewer opens at the first image, with the page title as its category.
		   datos.putInt("posicion",0);
		   datos.putString("categoria",getPageTitle(position).toString());

		   f=FragmentGaleriaFull.newInstance(datos);

	   }
	   else
	   {
		   // The grid gets only "tipo" and reads its folder in its own onCreate.
		   f=FragmentGaleriaGrid.newInstance(datos);
	   }

      return f;   
   }
   @Override  
   public CharSequence getPageTitle(int position) 
   {
	   return tipos.get(position);  
   }
}
