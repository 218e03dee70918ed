/*
 * Shows one department taken from the arguments: a path bar built from its id path and name path,
 * a list of its sub-departments and a list of its employees. onViewCreated reads the department
 * and sets up both lists over the fragment's own nodes and employees lists. It then starts one
 * asynchronous tree load, whose callback fills those lists from the first result and shows the
 * empty view when both stay empty. Tapping a sub-department builds a child Department whose paths
 * extend this one's and opens it on a new screen. Tapping an employee loads that user and opens
 * their card.
 */
package app.module.contact.department.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.api.sdk.contact.model.ContactRange;
import com.selnotro.atwork.api.sdk.org.callback.EmployeesTreeCallback;
import com.selnotro.atwork.api.sdk.organization.responseModel.EmployeeResult;
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;
import com.selnotro.atwork.infrastructure.model.orgization.Department;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.manager.OrganizationManager;
import com.selnotro.atwork.manager.UserManager;
import com.selnotro.atwork.manager.model.CachedSeniorState;
import com.selnotro.atwork.modules.contact.activity.PersonalInfoActivity;
import com.selnotro.atwork.modules.contact.component.ContactListItemView;
import com.selnotro.atwork.modules.group.component.HorizontalListView;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.support.BaseFragment;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.velbevan.workplus.module.contact.activity.ShowDepartmentActivity;
import com.velbevan.workplus.module.contact.adapter.DepartmentEmployeeHolder;
import com.velbevan.workplus.module.contact.adapter.DepartmentNodeAdapter;
import com.velbevan.workplus.module.contact.component.DepartmentPathAdapter;

import java.util.ArrayList;
import java.util.List;

import app.department.path.DepartmentPathParser;

/**
 * One department of an organization (its root when the id is "-1"), given under "KEY_DEPARTMENT":
 * the path down to it, its sub-departments (a tap opens one) and its employees (a tap opens the
 * person's card), as the server's tree holds them.
 */
public class DepartmentFragment extends BaseFragment {

    /**
     * Argument key for the Department parcel; onViewCreated reads it with requireArguments, so the
     * fragment cannot be shown without arguments.
     */
    public static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";

    private Department department;
    /**
     * Sub-department rows for nodeAdapter; only the tree callback adds to it, and the click
     * listener indexes it by row position.
     */
    private final List<OrganizationResult> nodes = new ArrayList<>();
    /**
     * Employee rows for employeeAdapter, filled by the same callback and indexed the same way on
     * click.
     */
    private final List<EmployeeResult> employees = new ArrayList<>();
    private DepartmentNodeAdapter nodeAdapter;
    private EmployeeAdapter employeeAdapter;
    private TextView emptyView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_department, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        department = requireArguments().getParcelable(KEY_DEPARTMENT);
        // A department found by search may come without its paths.
        department.path = null == department.path ? "" : department.path;
        // The name path gets the same treatment, because the path bar and openNode both build on
        // these two strings.
        department.fullNamePath = null == department.fullNamePath ? "" : department.fullNamePath;
        ((TextView) view.findViewById(R.id.title_bar_common_title)).setText(department.name);
        view.findViewById(R.id.title_bar_common_back).setOnClickListener(v -> finish());
        emptyView = view.findViewById(R.id.department_empty);

        HorizontalListView pathView = view.findViewById(R.id.department_path_list);
        // The path bar is built once from the name path and id path, which are never null at this
        // point because of the two lines above.
        pathView.setAdapter(new DepartmentPathAdapter(requireContext(),
                DepartmentPathParser.INSTANCE.toDepartmentPaths(department.fullNamePath, department.path)));

        RecyclerView nodesView = view.findViewById(R.id.department_nodes);
        nodesView.setLayoutManager(new LinearLayoutManager(requireContext()));
        nodeAdapter = new DepartmentNodeAdapter(nodes);
        // The row position maps straight to nodes, because nodeAdapter was built over that list.
        nodeAdapter.setOnItemClickListener((adapter, itemView, position) -> openNode(nodes.get(position)));
        nodesView.setAdapter(nodeAdapter);

        RecyclerView employeesView = view.findViewById(R.id.department_employees);
        employeesView.setLayoutManager(new LinearLayoutManager(requireContext()));
        employeeAdapter = new EmployeeAdapter(employees);
        employeeAdapter.setOnItemClickListener((adapter, itemView, position) -> openEmployee(employees.get(position)));
        employeesView.setAdapter(employeeAdapter);
        loadTree();
    }

    private void loadTree() {
        // Requests this department's tree within its organization, with a fresh ContactRange and a
        // cached state whose senior flag is off; the reply arrives in the callback below.
        OrganizationManager.getInstance().loadEmployeesTreeAsync(requireContext(), department.orgCode, department.id, 0,
                new ContactRange(), CachedSeniorState.newInstance().setSenior(false), new EmployeesTreeCallback() {
                    @Override
                    public void onTreeLoaded(int loadStatus, List<OrganizationResult> results) {
                        // A reply that comes after the fragment has left its activity, or one with
                        // no results, is dropped, so views that are no longer shown are never
                        // touched.
                        if (!isAdded() || results.isEmpty()) {
                            return;
                        }
                        // Only the first result is read: its children become the sub-department
                        // rows and its employeeResults become the employee rows.
                        nodes.addAll(results.get(0).children);
                        employees.addAll(results.get(0).employeeResults);
                        nodeAdapter.notifyDataSetChanged();
                        employeeAdapter.notifyDataSetChanged();
                        // For example, a department with 0 children and 0 employees shows the
                        // empty view; if either list has a row, the empty view is hidden.
                        emptyView.setVisibility(nodes.isEmpty() && employees.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void networkFail(int errorCode, String errorMsg) {
                        // On a network failure the lists stay as they were, and the error goes to
                        // the shared handler.
                        ErrorHandleUtil.handleError(errorCode, errorMsg);
                    }
                });
    }

    /** A sub-department opens on its own screen, its path one step further down. */
    private void openNode(OrganizationResult node) {
        Department child = new Department();
        child.id = node.id;
        child.orgCode = department.orgCode;
        child.domainId = department.domainId;
        child.name = node.name;
        // Each level adds its id and a slash, so a root with empty paths and a child with id "34"
        // named "Sales" gives path "34/" and name path "Sales/".
        child.path = department.path + node.id + "/";
        child.fullNamePath = department.fullNamePath + node.name + "/";
        // The organization code and domain id are copied from this department, so the new screen
        // loads its tree within the same organization.
        ShowDepartmentActivity.launch(requireActivity(), child);
    }

    private void openEmployee(EmployeeResult employee) {
        // The card needs a full User, so the employee's user id and domain are looked up first.
        UserManager.getInstance().loadUserById(requireContext(), employee.userId, employee.domainId, new ApiCallbacks.UserInfoCallback() {
            @Override
            public void onSuccess(User user) {
                // A null user, or a reply after the fragment has been detached, opens nothing.
                if (null != user && isAdded()) {
                    startActivity(PersonalInfoActivity.getIntent(requireActivity(), user));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ErrorHandleUtil.handleError(errorCode, errorMsg);
            }
        });
    }

    /** The department's employees, each as a contact row. */
    private static class EmployeeAdapter extends BaseQuickAdapter<EmployeeResult, DepartmentEmployeeHolder> {

        /**
         * Rows come from the list passed in here, which loadTree adds to before it calls
         * notifyDataSetChanged.
         */
        EmployeeAdapter(List<EmployeeResult> employees) {
            super(employees);
        }

        @Override
        protected DepartmentEmployeeHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Each row is a new ContactListItemView wrapped in the employee holder.
            return new DepartmentEmployeeHolder(new ContactListItemView(mContext));
        }

        @Override
        protected void convert(DepartmentEmployeeHolder holder, EmployeeResult item) {
            // The row binds the employee that the EmployeeResult converts to, not the result
            // itself.
            holder.getContactItemView().bind(item.toEmployee());
        }
    }
}
