package com.elrador.tipos.solotexto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrador.plantilla.R;
import com.elrador.utils.RecyclerViewAdapterTexto;

/**
 * Una pestaña de frases: la lista "textos" de un archivo de assets/textos, en tarjetas que abren
 * sus acciones (favoritos, editor, compartir).
 */
public class FragmentSoloTextoListView extends Fragment {

    public static FragmentSoloTextoListView newInstance(Bundle arguments) {
        FragmentSoloTextoListView f = new FragmentSoloTextoListView();
        f.setArguments(arguments);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_solotexto_listview, container, false);
        // El adaptador lee las frases como "lista".
        Bundle datos = getArguments();
        datos.putStringArrayList("lista", datos.getStringArrayList("textos"));
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerViewAdapterTexto(getActivity(), datos));
        return v;
    }

    public interface OnFragmentIterationListener {
    }
}
