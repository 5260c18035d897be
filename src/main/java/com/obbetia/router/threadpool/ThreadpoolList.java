/*
 * Singly linked list with head, tail and one shared cursor, serving the pool as its FIFO task
 * queue and thread list. firstElement, getNext, lastElement and indexOf move the cursor, and
 * addElement and the delete and remove methods reposition it, so a walk interleaved with edits
 * resumes from wherever the edit left it. indexOf calls equals on stored items and removeElement
 * on its argument, so these must not be null.
 */
package com.obbetia.router.threadpool;

/** 
* 简单的单链表对象，只提供简单的实现
*/
public class ThreadpoolList {
	/**
	 * 节点
	 */
	class ListNode {
		ListNode next;
		Object data;

		ListNode(Object data) {
			this.data = data;
			next = null;
		}

		ListNode(Object data, ListNode next) {
			this.data = data;
			this.next = next;
		}
	}
    /**
     * 节点数
     */
	private int elementCount = 0;
	/**
	 * 当前节点
	 */
	private ListNode currNode = null;
	/**
	 * 最后的节点
	 */
	private ListNode lastNode = null;
	/**
	 * 第一个节点
	 */
	private ListNode firstNode = null;

	/**
	 * 插入节点到链头
	 */
	public void insertAtFront(Object insertItem) {
		if (firstNode == null) { // 当前List为空
			lastNode = firstNode = new ListNode(insertItem);
		} else {
			firstNode = new ListNode(insertItem, firstNode);
		}
		setElementCount(getElementCount() + 1);
	}

	/**
	 * 添加一个节点
	 */
	public void addElement(Object insertItem) {
		if (firstNode == null) {// 当前List为空
			lastNode = firstNode = currNode = new ListNode(insertItem);
		} else {
			lastNode.next = new ListNode(insertItem);
			// The cursor moves to the new tail, so a getNext right after an add returns null.
			lastNode = currNode = lastNode.next;
		}
		setElementCount(getElementCount() + 1);
	}

	/**
	 * 移除头部节点
	 */
	public Object delFromFront() {
		Object removeItem = null;
		if (firstNode != null) {
			removeItem = firstNode.data;
			// ListNode keeps Object.equals, so this is an identity test for a one-node list.
			if (firstNode.equals(lastNode)) { // 当前List只有一个节点时
				lastNode = null;
				firstNode = null;
			} else {
				firstNode = firstNode.next;
			}
			setElementCount(getElementCount() - 1);
			currNode = firstNode;
		}
		return removeItem;
	}

	/**
	 * 移除尾部节点
	 * 
	 */
	public Object delFromBack() {
		Object removeItem = null;
		if (firstNode != null) {
			removeItem = lastNode.data;
			if (!firstNode.equals(lastNode)) { // 当前List有多个节点时
				ListNode movePoObject = firstNode;
				// Nodes link only forward, so finding the tail's predecessor takes a walk from the
				// head.
				while (movePoObject.next != lastNode) {
					movePoObject = movePoObject.next;
				}
				lastNode = movePoObject;
				movePoObject.next = null;
				currNode = lastNode;
			} else {
				lastNode = null;
				firstNode = null;
				currNode = null;
			}
			setElementCount(getElementCount() - 1);
		}
		return removeItem;
	}

	/**
	 * 当前链表是否存在有效对象
	 * 
	 */
	public boolean isEmpty() {
		return firstNode == null;
	}

	/**
	 * 移除所有对象
	 * 
	 */
	public void removeAllElements() {
		while (firstNode != null) {
			delFromFront();
		}
		setElementCount(0);
	}

	/**
	 * 返回最后一个对象
	 * 
	 */
	public Object lastElement() {
		if (lastNode == null) {
			return null;
		}
		currNode = lastNode;
		return currNode.data;
	}

	/**
	 * 返回头部对象
	 * 
	 */
	public Object firstElement() {
		if (firstNode == null) {
			return null;
		}
		currNode = firstNode;
		return currNode.data;
	}

	/**
	 * 获取下一个对象
	 * 
	 */
	public Object getNext() {
		if (firstNode == null || currNode == null) {
			return null;
		}
		Object getItem = null;
		// At the tail the cursor stays put and null is returned.
		if (currNode.next != null) {
			currNode = currNode.next;
			getItem = currNode.data;
		}
		return getItem;
	}

	/**
	 * 移除指定对象
	 * 
	 */
	public boolean removeElement(Object removeItem) {
		if (firstNode == null) {
			return false;
		}
		boolean ret = false;
		ListNode tmpListNode = currNode;
		ListNode pNode = firstNode;
		if (removeItem.equals(pNode.data)) {
			if (firstNode.equals(lastNode)) { // 当前List中只有一个节点时
				lastNode = null;
				firstNode = null;
			} else {
				firstNode = firstNode.next;
			}
			currNode = firstNode;
			ret = true;
		} else {
			while (pNode != null && pNode.next != null) {
				if (removeItem.equals(pNode.next.data)) {
					if (pNode.next == lastNode) { // 移除的是尾部节点时
						lastNode = pNode;
					}
					pNode.next = pNode.next.next;
					ret = true;
					break;
				}
				pNode = pNode.next;
			}
			if (ret) {
				// The cursor lands on the removed node's predecessor, so a following getNext
				// yields the node after it. Example: in A, B, C, removing B leaves the cursor on A
				// and getNext returns C; a failed search restores the saved cursor.
				currNode = pNode;
			} else {
				currNode = tmpListNode;
			}
		}
		if (ret) {
			setElementCount(getElementCount() - 1);
		}
		return ret;
	}

	/**
	 * 查找指定对象，存在返回它的id，不存在返回-1
	 * 
	 */
	public int indexOf(Object data) {
		int index = -1;
		if (firstNode == null) {
			return index;
		}
		currNode = firstNode;
		while (currNode != null) {
			index++;
			if (currNode.data.equals(data)) {
				break;
			}
			currNode = currNode.next;
		}
		// Only a full walk leaves the cursor null. Example: in x, y, indexOf(y) counts 0 at x, 1
		// at y and returns 1 with the cursor on y.
		if (currNode == null) {
			index = -1;
		}
		return index;
	}

	/**
	 * 在指定位置插入对象
	 */
	public void insert(Object data, int index) {
		ListNode tmp = firstNode;
		int k = 0;
		// Stops on the node at index - 1, after which the new node goes. Example: in a, b, c,
		// insert(x, 2) stops at b and gives a, b, x, c.
		while (tmp != null && k < index - 1) {
			tmp = tmp.next;
			k++;
		}
		// An index of size + 1 or more, such as 4 in a three-item list, runs tmp off the end and
		// inserts nothing, while an index equal to the size appends a new tail.
		if (tmp == null && firstNode != null) {
			return;
		}
		ListNode newNode = new ListNode(data);
		if (firstNode == null || index == 0) {
			newNode.next = firstNode;
			if (firstNode == null) {
				lastNode = newNode;
			}
			firstNode = newNode;
		} else {
			newNode.next = tmp.next;
			if (tmp.next == null) {
				lastNode = newNode;
			}
			tmp.next = newNode;
		}
		setElementCount(getElementCount() + 1);
	}

	public int getElementCount() {
		return elementCount;
	}

	public void setElementCount(int elementCount) {
		this.elementCount = elementCount;
	}

}
