/*
 * Shows a list of employees passed in as fragment arguments and returns the tapped one to the host
 * activity as its result. newInstance packs the list, a type code and the names already chosen
 * into the arguments. onCreateView builds the adapter, and onActivityCreated, which runs later,
 * unpacks the arguments and fills it. A tap finishes the activity with the employee's name, GUID
 * and type, unless that name was already chosen.
 */
package com.galrorio.smartsteward.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrorio.smartsteward.R;
import com.galrorio.smartsteward.data.TlEmployeeAff;
import com.galrorio.smartsteward.ui.adapter.EmployeeAffAdapter;
import com.galrorio.smartsteward.ui.base.BaseFragment;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  下属界面
 */
public class EmployeeSelectFragment extends BaseFragment implements RecyclerArrayAdapter.OnItemClickListener {

    private EasyRecyclerView recyclerView;
    private EmployeeAffAdapter employeeAdapter;
    private List<TlEmployeeAff> employees;
    private int type;
    private List<String> selectedNames = new ArrayList<>();

    public EmployeeSelectFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored through a Serializable cast and selectedNames through an ArrayList cast,
     * so each must be of that type at runtime or be null.
     */
    public static EmployeeSelectFragment newInstance(List<TlEmployeeAff> employeeAffList,
             int type, List<String> selectedNames) {
        EmployeeSelectFragment fragment = new EmployeeSelectFragment();
        Bundle args = new Bundle();
        args.putSerializable("employeeAffList", (Serializable) employeeAffList);
        args.putInt("type", type);
        args.putStringArrayList("empNameList", (ArrayList) selectedNames);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Echoes the type received in the arguments back in the result, then closes the host activity.
     */
    private void finishWithResult(Intent intent, String empName, String empGuid) {
        intent.putExtra("empName", empName);
        intent.putExtra("empGuid", empGuid);
        intent.putExtra("type", type);
        getActivity().setResult(getActivity().RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        TlEmployeeAff employee = employees.get(position);
        String empName = employee.getEaEmpName();
        String empGuid = employee.getEaEmpGuid();
        // Duplicates are matched by name, not GUID. A null or empty name list lets any employee
        // through.
        if (selectedNames != null && selectedNames.size() > 0) {
            if (selectedNames.contains(empName)) {
                Toast.makeText(getActivity(), empName + "—已经选择，请重新选择！", Toast.LENGTH_SHORT).show();
            } else {
                finishWithResult(intent, empName, empGuid);
            }
        } else {
            finishWithResult(intent, empName, empGuid);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        employees = (List<TlEmployeeAff>) bundle.getSerializable("employeeAffList");
        type = bundle.getInt("type");
        // onItemClick indexes employees by list position, and this matches the adapter's order
        // because the adapter is filled from the same list.
        selectedNames = bundle.getStringArrayList("empNameList");

        // A null or empty list shows the empty view and leaves the adapter empty.
        if (employees != null && !employees.isEmpty()) {
            employeeAdapter.addAll(employees);
        } else {
            recyclerView.showEmpty();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        recyclerView = (EasyRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        employeeAdapter = new EmployeeAffAdapter(getActivity());
        recyclerView.setAdapterWithProgress(employeeAdapter);
        employeeAdapter.setOnItemClickListener(this);

        return rootView;
    }

}
