package com.cisco.iptplatform.util;

import com.cisco.iptplatform.cli.ClusterNode;
import com.cisco.iptplatform.cli.ClusterUtil;
import com.cisco.iptplatform.forms.HostArrayForm;
import com.cisco.iptplatform.forms.ListClusterForm;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;

/**
 * Implement Cluster functions.
 */
public class ListCluster extends BackEndFunction
{
    /** logger */
    private static Log log = LogFactory.getLog(ListCluster.class.getName());

    /**
     * Get the cluster nodes.
     *
     * @param form ActionForm object for ListClusterForm
     * @return the error class
     */
    public ActionErrors list(ActionForm form)
    {
        ActionErrors errors = null;
        ListClusterForm listClusterForm = (ListClusterForm) form;

        ArrayList clusterNodes = ClusterUtil.getClusterNodes();

        //this is an individual instance of a cluster node.
        ClusterNode currentNode = null;

        //this is an individual instance of a host that is to be displayed.
        HostArrayForm host = null;

        //list of hosts to be placed in the form.
        ArrayList hostsToDisplay = new ArrayList();

        //create iterator to iterate through the cluster nodes.
        Iterator clusterNodeIterator = clusterNodes.iterator();

        while( clusterNodeIterator.hasNext() )
        {
            currentNode = (ClusterNode)clusterNodeIterator.next();
            host = new HostArrayForm( currentNode.getHostname(), currentNode.getAddress(), currentNode.getAlias(), currentNode.getType() );
            hostsToDisplay.add(host);
        }

        //Place the host list into the Cluster Form for display on the JSP page.
        listClusterForm.setHosts( hostsToDisplay );

        return errors;
    }
}
